select m.idmovimentocaixa as "idMovimentoCaixa",
       m.numcaixa as "codigoCaixa",
       c.codfilial as "codigoFilial"
  from movimentoscaixa m
  join caixas c on c.numcaixa = m.numcaixa
 where trunc(m.datamovimento) = :dataMovimento
   and m.datafechamento is not null
   and m.consistente = 'S'
<#if notNull(codigoFilial)>
   and c.codfilial = :codigoFilial
</#if>
 order by m.numcaixa
