select m.idmovimentocaixa as "idMovimentoCaixa",
       m.numcaixa as "idCaixa",
       m.numcaixa as "codigoCaixa",
       c.codfilial as "codigoFilial",
       m.datamovimento as "dataMovimentoTstp",
       m.datafechamento as "dataFechamentoTstp"
  from movimentoscaixa m
  join caixas c on c.numcaixa = m.numcaixa
 where trunc(m.datamovimento) = :dataMovimento
   and m.datafechamento is not null
   and m.consistente = 'S'
   and m.enviado = 'N'
<#if notNull(codigoFilial)>
   and c.codfilial = :codigoFilial
</#if>
 order by m.numcaixa, m.datamovimento
