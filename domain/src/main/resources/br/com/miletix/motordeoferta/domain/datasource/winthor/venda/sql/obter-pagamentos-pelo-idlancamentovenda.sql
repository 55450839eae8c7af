select r.codcob as "codigoFinalizadora",
       c.cobranca as "descricao",
       r.valor as "valor"
  from lancamentosvendapagamento r
  join pccob c on c.codcob = r.codcob
 where r.idlancamentovenda = :idLancamentoVenda
 order by r.codcob
