select f.idfinalizadora::text as "idFinalizadora", f.descricao as "descricao"
from finalizadoras f
<#if notNull(idFinalizadora)>
where f.idfinalizadora::text in (:idFinalizadora)
<#else>
where false
</#if>
order by f.descricao
