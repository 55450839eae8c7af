-- One row per offer the engine applied to a sale item, read from the engine history the POS stored with the sale.
select to_char(v.datavenda, 'DD/MM/YYYY') as "dataVenda", c.idempresa::text as "idEmpresa", e.nomefantasia as "descricaoFilial",
       c.codigo::text as "codigoCaixa", v.numerocupom as "numeroCupom", o.oferta ->> 'codigoOferta' as "codigoOferta",
       o.oferta ->> 'descricaoOferta' as "descricaoOferta", p.produto ->> 'codigoBarras' as "codigoBarras", pr.descricao as "descricaoProduto",
       (o.oferta ->> 'quantidadeItensAlterados')::numeric as "quantidade", (o.oferta ->> 'precoOriginal')::numeric as "precoVenda",
       (o.oferta ->> 'precoAplicado')::numeric as "precoAplicado", (o.oferta ->> 'valorDesconto')::numeric as "valorDesconto"
from lancamentosvenda v
join movimentoscaixa m on m.idmovimentocaixa = v.idmovimentocaixa
join caixas c on c.idcaixa = m.idcaixa
join historicomotoroferta h on h.idlancamentovenda = v.idlancamentovenda
cross join lateral jsonb_array_elements(h.dadosmotoroferta::jsonb -> 'produtos') p(produto)
cross join lateral jsonb_array_elements(coalesce(p.produto -> 'alteracoes' -> 'historico', '[]')) o(oferta)
join empresas e on e.idempresa = c.idempresa
left join embalagens b on b.codigobarras = p.produto ->> 'codigoBarras'
left join produtos pr on pr.idproduto = b.idproduto
where not v.cancelada
  and v.datavenda >= (case when :dataInicial::text like '%/%' then to_date(:dataInicial::text, 'DD/MM/YYYY') else :dataInicial::text::date end)
  and v.datavenda < (case when :dataFinal::text like '%/%' then to_date(:dataFinal::text, 'DD/MM/YYYY') else :dataFinal::text::date end) + 1
<#if notNull(idsFiliais)>
  and c.idempresa::text = any(select btrim(x, ''' ') from unnest(string_to_array(:idsFiliais::text, ',')) x)
</#if>
<#if notNull(codigoOferta)>
  and o.oferta ->> 'codigoOferta' = :codigoOferta::text
</#if>
order by v.datavenda, c.codigo, v.numerocupom, (p.produto ->> 'numeroSequencialItem')::integer
