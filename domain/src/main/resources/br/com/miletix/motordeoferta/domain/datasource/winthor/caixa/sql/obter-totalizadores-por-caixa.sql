select sum(case when v.cancelada = 'N' then v.valortotal else 0 end) as "valorTotalVendaFechada",
       sum(case when v.cancelada = 'S' then v.valortotal else 0 end) as "valorTotalVendaCancelada",
       sum(case when v.cancelada = 'N' then 1 else 0 end) as "quantidadeVendasFechada",
       sum(case when v.cancelada = 'S' then 1 else 0 end) as "quantidadeVendasCancelada"
  from lancamentosvenda v
 where v.idmovimentocaixa = :idMovimentoCaixa
