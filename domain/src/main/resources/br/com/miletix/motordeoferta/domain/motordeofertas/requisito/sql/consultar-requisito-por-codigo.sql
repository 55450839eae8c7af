select r.idrequisito as "idRequisito", r.codigo, r.descricao, r.titulo,
    to_char(r.datainicial, 'YYYY-MM-DD') as "dataInicial",
    to_char(r.datafinal, 'YYYY-MM-DD') as "dataFinal",
    r.horainicial as "horaInicial", r.horafinal as "horaFinal",
    r.valorinicial as "valorInicial", r.valorfinal as "valorFinal",
    r.quantidadeinicial as "quantidadeInicial", r.quantidadefinal as "quantidadeFinal",
    r.quantidadeitens as "quantidadeItens", r.valormultiplo as "valorMultiplo",
    r.usafamiliaprodutos as "usaFamiliaProdutos", r.clientefidelidade as "clienteFidelidade",
    r.brindequantidadevalor as "brindeQuantidadeValor", r.brinde,
    r.utilizacupomdesconto as "utilizaCupomDesconto", r.qualquerprodutomix as "qualquerProdutoMix",
    r.desconsideravalorbeneficio as "desconsideraValorBeneficio",
    r.utilizabrindeautomatico as "utilizaBrindeAutomatico", r.utilizacupompremiado as "utilizaCupomPremiado",
    r.quantidadecuponspremio as "quantidadeCuponsPremio",
    r.quantidademaxcuponspremiados as "quantidadeMaxCuponsPremiados",
    r.trocapontos as "trocaPontos", r.quantidadepontos as "quantidadePontos",
    r.quantidadelimiteresgate as "quantidadeLimiteResgate", r.excluido
from requisitos r
<#if notNull(idRequisito)>
where r.idrequisito = :idRequisito::uuid
<#else>
where r.codigo = :codigo::integer
</#if>
