select idproduto as "idProduto", idprodutoprincipal as "idProdutoPrincipal", codigobarras as "codigoBarras",
    quantidadegatilho as "quantiadeGatilho"
from produtosbrinderequisitos
<#if notNull(idRequisito)>
where idrequisito = :idRequisito::uuid
<#else>
where idrequisito = (select x.idrequisito from requisitos x where x.codigo = :codigo::integer)
</#if>
order by idproduto, codigobarras
