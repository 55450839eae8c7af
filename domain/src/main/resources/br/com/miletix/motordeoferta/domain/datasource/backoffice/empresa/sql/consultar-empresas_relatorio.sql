select e.nomefantasia as "razaoSocial"
from empresas e
<#if notNull(idsEmpresas)>
where e.idempresa::text in (:idsEmpresas)
<#else>
where false
</#if>
order by e.idempresa
