select f.codfornec as "idFornecedor",
       f.fornecedor as "descricao"
  from pcfornec f
<#if notNull(idFornecedor)>
 where f.codfornec in (:idFornecedor)
<#else>
 where 1 = 0
</#if>
 order by f.fornecedor
