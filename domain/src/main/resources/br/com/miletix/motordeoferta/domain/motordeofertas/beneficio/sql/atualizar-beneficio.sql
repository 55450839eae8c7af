update beneficios set
    descricao = :descricao::text,
    titulo = coalesce(nullif(:titulo::text, ''), :descricao::text),
    acumulapontos = coalesce(nullif(:acumulaPontos::text, '')::boolean, false),
    utilizaqtdminimaatac = coalesce(nullif(:utilizaQtdMinimaAtac::text, '')::boolean, false),
    percentualacrescimo = coalesce(nullif(:percentualAcrescimo::text, '')::numeric, 0),
    qtdmultipla = coalesce(nullif(:qtdMultipla::text, '')::numeric, 0),
    qtdpontoareceber = coalesce(nullif(:qtdPontoAReceber::text, '')::numeric, 0),
    tipopoliticaprecoatacado = nullif(:tipoPoliticaPrecoAtacado::text, ''),
    tipobrinde = nullif(:tipoBrinde::text, ''),
    valoracumulaponto = coalesce(nullif(:valorAcumulaPonto::text, '')::numeric, 0),
    qtdminimaatacado = coalesce(nullif(:qtdMinimaAtacado::text, '')::numeric, 0),
    utilizacupomdesconto = coalesce(nullif(:utilizaCupomDesconto::text, '')::boolean, false),
    utilizadescontomultiplo = coalesce(nullif(:utilizaDescontoMultiplo::text, '')::boolean, false),
    quantidademultiplabrinde = coalesce(nullif(:quantidadeMultiplaBrinde::text, '')::numeric, 0),
    aceitamultqtdbrinde = coalesce(nullif(:aceitaMultQtdBrinde::text, '')::boolean, false),
    usarprecoatacado = coalesce(nullif(:usarPrecoAtacado::text, '')::boolean, false),
    quantidademaximapontosutilizar = coalesce(nullif(:quantidadeMaximaPontosUtilizar::text, '')::numeric, 0),
    valormultiplo = coalesce(nullif(:valorMultiplo::text, '')::boolean, false),
    usafamiliaprodutos = coalesce(nullif(:usaFamiliaProdutos::text, '')::boolean, false),
    brinde = coalesce(nullif(:brinde::text, '')::boolean, false),
    percentualdesconto = coalesce(nullif(:percentualDesconto::text, '')::numeric, 0),
    usaprecopromocional = coalesce(nullif(:usaPrecoPromocional::text, '')::boolean, false),
    qualquerprodutomix = coalesce(nullif(:qualquerProdutoMix::text, '')::boolean, false),
    valordescontoreal = coalesce(nullif(:valorDescontoReal::text, '')::numeric, 0),
    utilizabrindeautomatico = coalesce(nullif(:utilizaBrindeAutomatico::text, '')::boolean, false),
    excluido = coalesce(nullif(:excluido::text, ''), excluido),
    sincronizado = false
<#if notNull(idBeneficio)>
where idbeneficio = :idBeneficio::uuid
<#else>
where codigo = :codigo::integer
</#if>
