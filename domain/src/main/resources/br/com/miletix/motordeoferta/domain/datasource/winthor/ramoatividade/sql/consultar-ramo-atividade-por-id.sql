select a.codativ as "idRamoAtividade",
       a.ramo as "descricao"
  from pcativi a
<#if notNull(idRamoAtividade)>
 where a.codativ in (:idRamoAtividade)
<#else>
 where 1 = 0
</#if>
 order by a.ramo
