select
    (select p.idpontos from pontosclientes p where
<#if notNull(cpfCnpj)>
regexp_replace(p.cpfcnpj, '\D', '', 'g') = regexp_replace(:cpfCnpj::text, '\D', '', 'g')
<#else>
p.codigocliente = :codigoCliente::text
</#if>
     order by p.datacadastro limit 1) as "idPontos",
    :codigoCliente::text as "codigoCliente",
    :cpfCnpj::text as "cpfCnpj",
    (select coalesce(sum(p.pontos), 0) from pontosclientes p where
<#if notNull(cpfCnpj)>
regexp_replace(p.cpfcnpj, '\D', '', 'g') = regexp_replace(:cpfCnpj::text, '\D', '', 'g')
<#else>
p.codigocliente = :codigoCliente::text
</#if>
    ) as "saldoPontos",
    coalesce(sum(m.pontos) filter (where m.tipo not in ('UTILIZADO', 'ESTORNO')), 0) as "pontosAcumulados",
    coalesce(-sum(m.pontos) filter (where m.tipo in ('UTILIZADO', 'ESTORNO')), 0) as "pontosResgatados"
from pontosclientes p
join movimentacaopontos m on m.idpontos = p.idpontos
    and m.tipo not in ('PENDENTE', 'ESTORNO_TRANS_PENDENTE')
where
<#if notNull(cpfCnpj)>
regexp_replace(p.cpfcnpj, '\D', '', 'g') = regexp_replace(:cpfCnpj::text, '\D', '', 'g')
<#else>
p.codigocliente = :codigoCliente::text
</#if>
