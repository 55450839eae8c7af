select m.idpontosmovimentacao as "idPontosMovimentacao", m.idpontos as "idPontos", m.pontos,
    m.valortransacao as "valorTransacao", m.tipo, m.idlancamentovenda as "idLancamentoVenda",
    m.codigocaixa as "codigoCaixa", m.dataautorizacao as "dataAutorizacao",
    to_char(m.dataatualizacao, 'YYYY-MM-DD HH24:MI:SS') as "dataAtualizacao",
    p.codigocliente as "codigoCliente", p.cpfcnpj as "cpfCnpj"
from movimentacaopontos m
join pontosclientes p on p.idpontos = m.idpontos
where
<#if notNull(cpfCnpj)>
regexp_replace(p.cpfcnpj, '\D', '', 'g') = regexp_replace(:cpfCnpj::text, '\D', '', 'g')
<#else>
p.codigocliente = :codigoCliente::text
</#if>
order by m.datamovimentacao desc
