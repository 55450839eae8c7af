select b.idbeneficio as "idBeneficio", b.codigo, b.descricao, b.titulo,
    b.acumulapontos as "acumulaPontos", b.utilizaqtdminimaatac as "utilizaQtdMinimaAtac",
    b.percentualacrescimo as "percentualAcrescimo", b.qtdmultipla as "qtdMultipla",
    b.qtdpontoareceber as "qtdPontoAReceber", b.tipopoliticaprecoatacado as "tipoPoliticaPrecoAtacado",
    b.tipobrinde as "tipoBrinde", b.valoracumulaponto as "valorAcumulaPonto",
    b.qtdminimaatacado as "qtdMinimaAtacado", b.utilizacupomdesconto as "utilizaCupomDesconto",
    b.utilizadescontomultiplo as "utilizaDescontoMultiplo",
    b.quantidademultiplabrinde as "quantidadeMultiplaBrinde", b.aceitamultqtdbrinde as "aceitaMultQtdBrinde",
    b.usarprecoatacado as "usarPrecoAtacado",
    b.quantidademaximapontosutilizar as "quantidadeMaximaPontosUtilizar",
    b.valormultiplo as "valorMultiplo", b.usafamiliaprodutos as "usaFamiliaProdutos", b.brinde,
    b.percentualdesconto as "percentualDesconto", b.usaprecopromocional as "usaPrecoPromocional",
    b.qualquerprodutomix as "qualquerProdutoMix", b.valordescontoreal as "valorDescontoReal",
    b.utilizabrindeautomatico as "utilizaBrindeAutomatico", b.excluido
from beneficios b
<#if notNull(idBeneficio)>
where b.idbeneficio = :idBeneficio::uuid
<#else>
where b.codigo = :codigo::integer
</#if>
