select v.idlancamentovenda as "idLancamentoVenda",
       c.codfilial as "codigoFilial",
       v.numcaixa as "codigoCaixa",
       v.numerocupom as "numeroCupom",
       to_char(v.datavenda, 'DD/MM/YYYY HH24:MI:SS') as "dataVenda",
       v.valortotal as "valorTotal",
       v.valordesconto as "valorDesconto",
       case when v.cancelada = 'S' then 'true' else 'false' end as "vendaCancelada"
  from lancamentosvenda v
  join caixas c on c.numcaixa = v.numcaixa
 where 1 = 1
<#if notNull(dataVenda)>
   and trunc(v.datavenda) = to_date(:dataVenda, 'DD/MM/YYYY')
</#if>
<#if notNull(codigoFilial)>
   and c.codfilial = :codigoFilial
</#if>
<#if notNull(codigoCaixa)>
   and v.numcaixa = :codigoCaixa
</#if>
<#if notNull(idLancamentoVenda)>
   and v.idlancamentovenda = :idLancamentoVenda
</#if>
<#if !(eq(reenvio, true) || eq(reenvio, "true"))>
   and (v.enviado = 'N' or (v.cancelada = 'S' and v.cancelamentoenviado = 'N'))
</#if>
 order by v.idlancamentovenda
 fetch first :qtdMaximaVendas rows only
