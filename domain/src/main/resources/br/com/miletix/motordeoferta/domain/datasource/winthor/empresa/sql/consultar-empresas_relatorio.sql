select f.razaosocial as "razaoSocial"
  from pcfilial f
<#if notNull(idsEmpresas)>
 where f.codigo in (:idsEmpresas)
<#else>
 where 1 = 0
</#if>
 order by f.codigo
