select distinct v.versaorotina as "versaoRotina"
  from lancamentosvenda v
 where v.numcaixa = :idCaixa
   and v.datavenda >= :dataMovimento
<#if notNull(dataFechamento)>
   and v.datavenda <= :dataFechamento
</#if>
