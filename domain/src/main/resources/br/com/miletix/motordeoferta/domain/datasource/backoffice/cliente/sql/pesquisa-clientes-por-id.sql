select c.idcliente::text as "idCliente", c.nome as "descricao", c.cpfcnpj as "cpfCnpj"
from clientes c
<#if notNull(idCliente)>
where c.idcliente::text in (:idCliente)
<#else>
where false
</#if>
order by c.nome
