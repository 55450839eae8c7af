select p.idproduto as "idProduto", p.idprodutoprincipal as "idProdutoPrincipal", p.codigobarras as "codigoBarras",
    p.valordesconto as "valorDesconto", p.percentualdesconto as "percentualDesconto"
from produtoscupomdescontobeneficios p
<#if notNull(idBeneficio)>
where p.idbeneficio = :idBeneficio::uuid
<#else>
where p.idbeneficio = (select b.idbeneficio from beneficios b where b.codigo = :codigo::integer)
</#if>
