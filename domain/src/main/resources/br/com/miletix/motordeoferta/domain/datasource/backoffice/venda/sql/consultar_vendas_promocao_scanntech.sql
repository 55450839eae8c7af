-- Third-party offers the engine applied, per sale, offer and barcode, read from the engine history the POS stored with each sale.
select v.idlancamentovenda::text as "idLancamentoVenda", to_char(v.datavenda, 'DD/MM/YYYY') as "dataVenda",
       o.oferta ->> 'codigoOferta' as "codigoOferta", max(o.oferta ->> 'descricaoOferta') as "descricaoOferta",
       p.produto ->> 'codigoBarras' as "codigoBarras", sum((o.oferta ->> 'quantidadeItensAlterados')::numeric) as "quantidadeProduto",
       round(sum((o.oferta ->> 'precoAplicado')::numeric * (p.produto ->> 'quantidade')::numeric), 2) as "valorTotalVenda",
       round(sum((o.oferta ->> 'valorDesconto')::numeric), 2) as "valorSubtotalDescontoItem"
from lancamentosvenda v
join movimentoscaixa m on m.idmovimentocaixa = v.idmovimentocaixa
join caixas c on c.idcaixa = m.idcaixa
join historicomotoroferta h on h.idlancamentovenda = v.idlancamentovenda
cross join lateral jsonb_array_elements(h.dadosmotoroferta::jsonb -> 'produtos') p(produto)
cross join lateral jsonb_array_elements(coalesce(p.produto -> 'alteracoes' -> 'historico', '[]')) o(oferta)
where not v.cancelada and (o.oferta ->> 'ofertaTerceiros')::boolean
  and v.datavenda >= (case when :dataInicial::text like '%/%' then to_date(:dataInicial::text, 'DD/MM/YYYY') else :dataInicial::text::date end)
  and v.datavenda < (case when :dataFinal::text like '%/%' then to_date(:dataFinal::text, 'DD/MM/YYYY') else :dataFinal::text::date end) + 1
<#if notNull(idOferta)>
  and o.oferta ->> 'codigoOferta' = :idOferta::text
</#if>
group by v.idlancamentovenda, v.datavenda, o.oferta ->> 'codigoOferta', p.produto ->> 'codigoBarras'
order by v.datavenda, v.idlancamentovenda
