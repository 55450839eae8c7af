select m.codmarca as "idMarca",
       m.marca as "descricao"
  from pcmarca m
<#if notNull(idMarca)>
 where m.codmarca in (:idMarca)
<#else>
 where 1 = 0
</#if>
 order by m.marca
