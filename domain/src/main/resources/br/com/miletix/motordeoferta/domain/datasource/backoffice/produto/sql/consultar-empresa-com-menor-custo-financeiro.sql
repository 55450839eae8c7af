select distinct on (pe.idproduto) pe.idproduto::text as "idProduto", pe.idempresa::text as "idEmpresa", e.nomefantasia as "descricao",
       pe.custofinanceiro as "custoFinanceiro"
from produtosempresas pe
join empresas e on e.idempresa = pe.idempresa
where true
<#if notNull(idProduto)>
  and pe.idproduto::text = :idProduto::text
</#if>
<#if notNull(codigoBarras)>
  and pe.idproduto = (select b.idproduto from embalagens b where b.codigobarras = :codigoBarras::text)
</#if>
order by pe.idproduto, pe.custofinanceiro, pe.idempresa
