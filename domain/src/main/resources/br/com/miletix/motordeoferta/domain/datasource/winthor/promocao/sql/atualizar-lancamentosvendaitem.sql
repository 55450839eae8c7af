update lancamentosvendaitem
   set promocaoenviada = 'S'
 where idlancamentovendaitem = :idLancamentoVendaItem
