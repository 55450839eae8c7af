update movimentoscaixa set enviadoterceiros = true where idmovimentocaixa = :idMovimentoCaixa::text::integer
