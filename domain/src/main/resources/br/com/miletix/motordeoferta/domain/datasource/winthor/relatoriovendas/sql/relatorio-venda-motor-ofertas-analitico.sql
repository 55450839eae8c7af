select f.codigo as "idEmpresa",
       f.fantasia as "descricaoFilial",
       to_char(v.datavenda, 'DD/MM/YYYY HH24:MI') as "dataVenda",
       v.numcaixa as "codigoCaixa",
       v.numerocupom as "numeroCupom",
       i.codigooferta as "codigoOferta",
       to_char(regexp_substr(h.dadosmotoroferta, '"codigoOferta"\s*:\s*"' || i.codigooferta || '"[^}]*"descricaoOferta"\s*:\s*"([^"]*)"', 1, 1, 'c', 1)) as "descricaoOferta",
       i.codigobarras as "codigoBarras",
       p.descricao as "descricaoProduto",
       i.quantidade as "quantidade",
       i.precounitario as "precoVenda",
       round(i.valortotal / i.quantidade, 2) as "precoAplicado",
       i.valordesconto as "valorDesconto"
  from lancamentosvendaitem i
  join lancamentosvenda v on v.idlancamentovenda = i.idlancamentovenda
  join caixas c on c.numcaixa = v.numcaixa
  join pcfilial f on f.codigo = c.codfilial
  join pcprodut p on p.codprod = i.codprod
  left join historicomotoroferta h on h.idlancamentovenda = v.idlancamentovenda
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
