select p.codigocliente as "codigoCliente", p.cpfcnpj as "cpfCnpj", p.nome, p.telefone, p.logradouro,
    p.numero, p.complemento, p.bairro, p.cep, p.cidade, p.email
from clientesfidelidade p
where
<#if notNull(cpfCnpj)>
regexp_replace(p.cpfcnpj, '\D', '', 'g') = regexp_replace(:cpfCnpj::text, '\D', '', 'g')
<#else>
p.codigocliente = :codigoCliente::text
</#if>
order by p.datacadastro
limit 1
