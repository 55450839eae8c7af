update lancamentosvenda
   set enviado = 'S'
 where idlancamentovenda = :idLancamentoVenda
