select c.codcli as "idCliente",
       c.cliente as "descricao",
       c.cgcent as "cpfCnpj"
  from pcclient c
<#if notNull(idCliente)>
 where c.codcli in (:idCliente)
<#else>
 where 1 = 0
</#if>
 order by c.cliente
