select r.idramoatividade::text as "idRamoAtividade", r.descricao as "descricao"
from ramosatividade r
<#if notNull(idRamoAtividade)>
where r.idramoatividade::text in (:idRamoAtividade)
<#else>
where false
</#if>
order by r.descricao
