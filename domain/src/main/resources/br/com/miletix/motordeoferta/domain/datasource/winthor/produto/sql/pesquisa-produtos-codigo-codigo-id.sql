select p.codprod as "idProduto",
       p.codprod as "codigoProduto",
       p.descricao as "descricao",
       p.codprodprinc as "idProdutoPrincipal"
  from pcprodut p
<#if notNull(idProduto)>
 where p.codprod in (:idProduto)
<#else>
 where 1 = 0
</#if>
 order by p.descricao
