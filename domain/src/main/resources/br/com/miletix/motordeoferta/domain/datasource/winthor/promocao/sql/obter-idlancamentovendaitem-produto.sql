select i.idlancamentovendaitem as "idLancamentoVendaItem"
  from lancamentosvendaitem i
 where i.idlancamentovenda = :idLancamentoVenda
   and i.numerosequencialitem = :numeroSequencialItem
   and i.promocaoenviada = 'N'
