update movimentoscaixa
   set enviado = 'S'
 where idmovimentocaixa = :idMovimentoCaixa
