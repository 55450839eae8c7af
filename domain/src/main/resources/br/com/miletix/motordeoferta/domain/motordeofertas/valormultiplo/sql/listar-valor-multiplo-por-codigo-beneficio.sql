select idbeneficio as "idBeneficio", idproduto as "idProduto", idprodutoprincipal as "idProdutoPrincipal",
    codigobarras as "codigoBarras", precopromocional as "precoPromocional", quantidade
from valoresmultiplosbeneficios
<#if notNull(idBeneficio)>
where idbeneficio = :idBeneficio::uuid
<#else>
where idbeneficio = (select x.idbeneficio from beneficios x where x.codigo = :codigo::integer)
</#if>
order by idproduto, codigobarras
