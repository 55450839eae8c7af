select f.codigo as "codigoFilial",
       f.razaosocial as "razaoSocial",
       to_char(v.datavenda, 'DD/MM/YYYY HH24:MI') as "dataVenda",
       v.numcaixa as "codigoCaixa",
       v.numerocupom as "numeroCupom",
       i.codigooferta as "codigoOferta",
       i.codprod as "codigoProduto",
       p.descricao as "descricaoProduto",
       i.quantidade as "quantidade",
       i.valortotal as "valorTotal",
       i.valordesconto as "valorDesconto"
  from lancamentosvendaitem i
  join lancamentosvenda v on v.idlancamentovenda = i.idlancamentovenda
  join caixas c on c.numcaixa = v.numcaixa
  join pcfilial f on f.codigo = c.codfilial
  join pcprodut p on p.codprod = i.codprod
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
 order by f.codigo, v.datavenda, v.numerocupom, i.numerosequencialitem
