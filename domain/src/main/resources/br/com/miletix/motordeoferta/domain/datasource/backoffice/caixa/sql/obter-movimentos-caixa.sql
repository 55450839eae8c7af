select m.idmovimentocaixa::text as "idMovimentoCaixa", c.codigo::text as "codigoCaixa",
       to_char(m.datamovimento, 'DD/MM/YYYY') as "dataMovimento", substring(c.versaopdv from '\d[0-9.]+$') as "versaoRotina",
       coalesce(sum(v.valortotal) filter (where not v.cancelada), 0) as "valorTotalVendaFechada",
       coalesce(sum(v.valortotal) filter (where v.cancelada), 0) as "valorTotalVendaCancelada",
       count(v.idlancamentovenda) filter (where not v.cancelada) as "quantidadeVendasFechada",
       count(v.idlancamentovenda) filter (where v.cancelada) as "quantidadeVendasCancelada"
from movimentoscaixa m
join caixas c on c.idcaixa = m.idcaixa
left join lancamentosvenda v on v.idmovimentocaixa = m.idmovimentocaixa
where m.datamovimento = :dataMovimento::date and m.datafechamento is not null and not m.enviadoterceiros
<#if notNull(codigoFilial)>
  and c.idempresa::text = :codigoFilial::text
</#if>
group by m.idmovimentocaixa, c.codigo, c.versaopdv
order by c.codigo, m.idmovimentocaixa
