update movimentoscaixa
   set consistente = 'S'
 where idmovimentocaixa = :idMovimentoCaixa
