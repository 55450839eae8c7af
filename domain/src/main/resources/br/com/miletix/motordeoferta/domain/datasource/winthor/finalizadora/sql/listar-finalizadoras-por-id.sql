select c.codcob as "idFinalizadora",
       c.cobranca as "descricao"
  from pccob c
<#if notNull(idFinalizadora)>
 where c.codcob in (:idFinalizadora)
<#else>
 where 1 = 0
</#if>
 order by c.cobranca
