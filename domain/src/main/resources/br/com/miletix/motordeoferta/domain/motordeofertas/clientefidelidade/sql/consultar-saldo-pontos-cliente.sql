select
    (select p.idpontos from pontosclientes p where
<#if notNull(cpfCnpj)>
regexp_replace(p.cpfcnpj, '\D', '', 'g') = regexp_replace(:cpfCnpj::text, '\D', '', 'g')
<#else>
p.codigocliente = :codigoCliente::text
</#if>
     order by p.datacadastro limit 1) as "idPontos",
    (select coalesce(sum(p.pontos), 0) from pontosclientes p where
<#if notNull(cpfCnpj)>
regexp_replace(p.cpfcnpj, '\D', '', 'g') = regexp_replace(:cpfCnpj::text, '\D', '', 'g')
<#else>
p.codigocliente = :codigoCliente::text
</#if>
    ) as "totalPontos"
