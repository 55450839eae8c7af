update lancamentosvenda
   set cancelamentoenviado = 'S'
 where idlancamentovenda = :idLancamentoVenda
