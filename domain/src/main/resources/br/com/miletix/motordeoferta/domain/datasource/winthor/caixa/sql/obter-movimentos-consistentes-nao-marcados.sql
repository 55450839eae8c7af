select m.idmovimentocaixa as "idMovimentoCaixa",
       case when m.quantidadevendas = (select count(*) from lancamentosvenda v where v.idmovimentocaixa = m.idmovimentocaixa)
            then 'S' else 'N' end as "movimentoConsistente",
       to_char(m.datamovimento, 'YYYY-MM-DD') as "dtVendas"
  from movimentoscaixa m
 where m.consistente = 'N'
   and m.datafechamento is not null
