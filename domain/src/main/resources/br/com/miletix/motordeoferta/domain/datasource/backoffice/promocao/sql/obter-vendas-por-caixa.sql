select v.idlancamentovenda::text as "idLancamentoVenda", c.codigo::text as "codigoCaixa", v.datavenda as "dataVenda"
from lancamentosvenda v
join movimentoscaixa m on m.idmovimentocaixa = v.idmovimentocaixa
join caixas c on c.idcaixa = m.idcaixa
where v.idmovimentocaixa = :idMovimentoCaixa::text::integer and not v.cancelada
order by v.datavenda
