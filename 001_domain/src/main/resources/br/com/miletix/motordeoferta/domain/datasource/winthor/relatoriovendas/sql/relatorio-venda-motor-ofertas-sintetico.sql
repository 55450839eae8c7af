select f.codigo as "codigoFilial",
       f.razaosocial as "razaoSocial",
       i.codigooferta as "codigoOferta",
       count(distinct v.idlancamentovenda) as "quantidadeVendas",
       sum(i.quantidade) as "quantidade",
       sum(i.valortotal) as "valorTotal",
       sum(i.valordesconto) as "valorDesconto"
  from lancamentosvendaitem i
  join lancamentosvenda v on v.idlancamentovenda = i.idlancamentovenda
  join caixas c on c.numcaixa = v.numcaixa
  join pcfilial f on f.codigo = c.codfilial
 where i.codigooferta is not null
   and v.cancelada = 'N'
<#if notNull(dataInicial)>
   and trunc(v.datavenda) >= to_date(substr(:dataInicial, 1, 10), 'YYYY-MM-DD')
</#if>
<#if notNull(dataFinal)>
   and trunc(v.datavenda) <= to_date(substr(:dataFinal, 1, 10), 'YYYY-MM-DD')
</#if>
<#if notNull(idsFiliais)>
   and instr(',' || replace(replace(:idsFiliais, '''', ''), ' ', '') || ',', ',' || f.codigo || ',') > 0
</#if>
 group by f.codigo, f.razaosocial, i.codigooferta
 order by f.codigo, i.codigooferta
