select f.idfornecedor::text as "idFornecedor", f.razaosocial as "descricao"
from fornecedores f
<#if notNull(idFornecedor)>
where f.idfornecedor::text in (:idFornecedor)
<#else>
where false
</#if>
order by f.razaosocial
