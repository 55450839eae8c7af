select m.idpontosmovimentacao as "idPontosMovimentacao", m.idpontos as "idPontos", m.pontos,
    m.valortransacao as "valorTransacao", m.tipo, m.idlancamentovenda as "idLancamentoVenda",
    m.codigocaixa as "codigoCaixa", p.codigocliente as "codigoCliente", p.cpfcnpj as "cpfCnpj"
from movimentacaopontos m
left join pontosclientes p on p.idpontos = m.idpontos
where m.exportado = false
<#if notNull(cpfCnpj)>
and regexp_replace(p.cpfcnpj, '\D', '', 'g') = regexp_replace(:cpfCnpj::text, '\D', '', 'g')
<#elseif notNull(codigoCliente)>
and p.codigocliente = :codigoCliente::text
</#if>
order by m.datamovimentacao
