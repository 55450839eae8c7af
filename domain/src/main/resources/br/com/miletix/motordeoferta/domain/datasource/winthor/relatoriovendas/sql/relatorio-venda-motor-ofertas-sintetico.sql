select i.codigooferta as "codigoOferta",
       max(to_char(regexp_substr(h.dadosmotoroferta, '"codigoOferta"\s*:\s*"' || i.codigooferta || '"[^}]*"descricaoOferta"\s*:\s*"([^"]*)"', 1, 1, 'c', 1))) as "descricaoOferta",
       count(distinct v.idlancamentovenda) as "quantidadeVendas",
       sum(i.quantidade) as "quantidade",
       sum(i.valordesconto) as "valorDesconto"
  from lancamentosvendaitem i
  join lancamentosvenda v on v.idlancamentovenda = i.idlancamentovenda
  join caixas c on c.numcaixa = v.numcaixa
  join pcfilial f on f.codigo = c.codfilial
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
 group by i.codigooferta
 order by i.codigooferta
