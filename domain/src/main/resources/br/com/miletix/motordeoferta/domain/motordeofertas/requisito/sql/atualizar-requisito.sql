update requisitos set
    descricao = :descricao::text,
    titulo = coalesce(nullif(:titulo::text, ''), :descricao::text),
    datainicial = to_date(nullif(:dataInicial::text, ''), case when :dataInicial::text like '%/%' then 'DD/MM/YYYY' else 'YYYY-MM-DD' end),
    datafinal = to_date(nullif(:dataFinal::text, ''), case when :dataFinal::text like '%/%' then 'DD/MM/YYYY' else 'YYYY-MM-DD' end),
    horainicial = nullif(:horaInicial::text, ''),
    horafinal = nullif(:horaFinal::text, ''),
    valorinicial = coalesce(nullif(:valorInicial::text, '')::numeric, 0),
    valorfinal = coalesce(nullif(:valorFinal::text, '')::numeric, 0),
    quantidadeinicial = coalesce(nullif(:quantidadeInicial::text, '')::numeric, 0),
    quantidadefinal = coalesce(nullif(:quantidadeFinal::text, '')::numeric, 0),
    quantidadeitens = coalesce(nullif(:quantidadeItens::text, '')::numeric, 0),
    valormultiplo = coalesce(nullif(:valorMultiplo::text, '')::numeric, 0),
    usafamiliaprodutos = coalesce(nullif(:usaFamiliaProdutos::text, '')::boolean, false),
    clientefidelidade = coalesce(nullif(:clienteFidelidade::text, '')::boolean, false),
    brindequantidadevalor = coalesce(nullif(:brindeQuantidadeValor::text, '')::boolean, false),
    brinde = coalesce(nullif(:brinde::text, '')::boolean, false),
    utilizacupomdesconto = coalesce(nullif(:utilizaCupomDesconto::text, '')::boolean, false),
    qualquerprodutomix = coalesce(nullif(:qualquerProdutoMix::text, '')::boolean, false),
    desconsideravalorbeneficio = coalesce(nullif(:desconsideraValorBeneficio::text, '')::boolean, false),
    utilizabrindeautomatico = coalesce(nullif(:utilizaBrindeAutomatico::text, '')::boolean, false),
    utilizacupompremiado = coalesce(nullif(:utilizaCupomPremiado::text, '')::boolean, false),
    quantidadecuponspremio = coalesce(nullif(:quantidadeCuponsPremio::text, '')::numeric, 0),
    quantidademaxcuponspremiados = coalesce(nullif(:quantidadeMaxCuponsPremiados::text, '')::numeric, 0),
    trocapontos = coalesce(nullif(:trocaPontos::text, '')::boolean, false),
    quantidadepontos = coalesce(nullif(:quantidadePontos::text, '')::numeric, 0),
    quantidadelimiteresgate = coalesce(nullif(:quantidadeLimiteResgate::text, '')::numeric, 0),
    excluido = coalesce(nullif(:excluido::text, ''), excluido),
    sincronizado = false
<#if notNull(idRequisito)>
where idrequisito = :idRequisito::uuid
<#else>
where codigo = :codigo::integer
</#if>
