select idempresa as "idEmpresa", descricao as "descricao", cnpj as "cnpj"
from filiaissincronizacao
<#if notNull(idEmpresa!)>where idempresa = :idEmpresa::varchar</#if>
order by idempresa
