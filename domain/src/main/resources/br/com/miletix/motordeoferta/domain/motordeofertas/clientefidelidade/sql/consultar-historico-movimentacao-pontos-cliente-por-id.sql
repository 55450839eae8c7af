select m.idpontosmovimentacao as "idPontosMovimentacao", m.idpontos as "idPontos", m.pontos,
    m.valortransacao as "valorTransacao", m.tipo, m.idlancamentovenda as "idLancamentoVenda",
    m.codigocaixa as "codigoCaixa", m.dataautorizacao as "dataAutorizacao",
    to_char(m.dataatualizacao, 'YYYY-MM-DD HH24:MI:SS') as "dataAtualizacao",
    p.codigocliente as "codigoCliente", p.cpfcnpj as "cpfCnpj"
from movimentacaopontos m
left join pontosclientes p on p.idpontos = m.idpontos
where 1 = 1
<#if notNull(idPontosMovimentacao)>
  and m.idpontosmovimentacao = :idPontosMovimentacao::uuid
</#if>
<#if notNull(idLancamentoVenda)>
  and m.idlancamentovenda = :idLancamentoVenda::text
</#if>
<#if notNull(codigoCaixa)>
  and m.codigocaixa = :codigoCaixa::text
</#if>
<#if notNull(tipo)>
  and m.tipo = :tipo::text
</#if>
<#if !notNull(idPontosMovimentacao) && !notNull(idLancamentoVenda)>
  and false
</#if>
order by m.datamovimentacao desc
limit 1
