update movimentacaopontos
set tipo = 'ESTORNO_TRANS_PENDENTE', dataatualizacao = now()
where tipo = 'PENDENTE'
  and idlancamentovenda = :idLancamentoVenda::text
  and codigocaixa = :codigoCaixa::text
