select m.idpontosmovimentacao as "idPontosMovimentacao", m.idpontos as "idPontos", m.pontos,
    m.valortransacao as "valorTransacao", m.tipo, m.idlancamentovenda as "idLancamentoVenda",
    m.codigocaixa as "codigoCaixa"
from movimentacaopontos m
where m.idlancamentovenda = :idLancamentoVenda::text
  and m.tipo = :tipo::text
<#if notNull(codigoCaixa)>
  and m.codigocaixa = :codigoCaixa::text
</#if>
order by m.datamovimentacao desc
limit 1
