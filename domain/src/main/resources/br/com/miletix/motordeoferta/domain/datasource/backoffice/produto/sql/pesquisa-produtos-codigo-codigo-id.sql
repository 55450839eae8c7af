select p.idproduto::text as "idProduto", p.idproduto::text as "codigoProduto", p.descricao as "descricao",
       coalesce(f.idprodutoprincipal, p.idproduto)::text as "idProdutoPrincipal"
from produtos p
left join familias f on f.idfamilia = p.idfamilia
<#if notNull(idProduto)>
where p.idproduto::text in (:idProduto)
<#else>
where false
</#if>
order by p.descricao
