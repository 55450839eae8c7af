update lancamentoscanceladositem
   set promocaoenviada = 'S'
 where idlancamentovendaitem = :idLancamentoVendaItem
