select m.idmovimentocaixa::text as "idMovimentoCaixa", c.codigo::text as "codigoCaixa"
from movimentoscaixa m
join caixas c on c.idcaixa = m.idcaixa
where m.datamovimento = :dataMovimento::date and m.datafechamento is not null
<#if notNull(codigoFilial)>
  and c.idempresa::text = :codigoFilial::text
</#if>
order by c.codigo, m.idmovimentocaixa
