update movimentoscaixa set enviadoterceiros = true where idmovimentocaixa::text = :idMovimentoCaixa::text
