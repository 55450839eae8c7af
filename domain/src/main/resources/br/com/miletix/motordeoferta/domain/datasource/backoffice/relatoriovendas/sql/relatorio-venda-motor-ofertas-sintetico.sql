-- One row per offer: sales, items and discount it gave, read from the engine history the POS stored with each sale.
select o.oferta ->> 'codigoOferta' as "codigoOferta", max(o.oferta ->> 'descricaoOferta') as "descricaoOferta",
       count(distinct v.idlancamentovenda) as "quantidadeVendas", sum((o.oferta ->> 'quantidadeItensAlterados')::numeric) as "quantidade",
       sum((o.oferta ->> 'valorDesconto')::numeric) as "valorDesconto"
from lancamentosvenda v
join movimentoscaixa m on m.idmovimentocaixa = v.idmovimentocaixa
join caixas c on c.idcaixa = m.idcaixa
join historicomotoroferta h on h.idlancamentovenda = v.idlancamentovenda
cross join lateral jsonb_array_elements(h.dadosmotoroferta::jsonb -> 'produtos') p(produto)
cross join lateral jsonb_array_elements(coalesce(p.produto -> 'alteracoes' -> 'historico', '[]')) o(oferta)
where not v.cancelada
  and v.datavenda >= (case when :dataInicial::text like '%/%' then to_date(:dataInicial::text, 'DD/MM/YYYY') else :dataInicial::text::date end)
  and v.datavenda < (case when :dataFinal::text like '%/%' then to_date(:dataFinal::text, 'DD/MM/YYYY') else :dataFinal::text::date end) + 1
<#if notNull(idsFiliais)>
  and c.idempresa::text = any(select btrim(x, ''' ') from unnest(string_to_array(:idsFiliais::text, ',')) x)
</#if>
<#if notNull(codigoOferta)>
  and o.oferta ->> 'codigoOferta' = :codigoOferta::text
</#if>
group by o.oferta ->> 'codigoOferta'
order by o.oferta ->> 'codigoOferta'
