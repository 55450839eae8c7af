select v.idlancamentovenda as "idLancamentoVenda",
       v.numcaixa as "codigoCaixa",
       v.datavenda as "dataVenda"
  from lancamentosvenda v
 where v.idmovimentocaixa = :idMovimentoCaixa
   and v.cancelada = 'N'
   and exists (select 1 from lancamentosvendaitem i where i.idlancamentovenda = v.idlancamentovenda and i.promocaoenviada = 'N')
 order by v.idlancamentovenda
