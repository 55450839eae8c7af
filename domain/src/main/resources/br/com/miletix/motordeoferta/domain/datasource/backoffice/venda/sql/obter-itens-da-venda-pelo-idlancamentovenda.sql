select i.idlancamentovendaitem::text as "idLancamentoVendaItem", i.numerosequencialitem as "numeroSequencialItem",
       b.idproduto::text as "codigoProduto", i.codigobarras as "codigoBarras", p.descricao as "descricao", i.quantidade as "quantidade",
       i.precounitario as "precoUnitario", i.valordesconto as "valorDesconto", i.valortotal as "valorTotal",
       case when i.cancelado then 'S' else 'N' end as "cancelado"
from lancamentosvendaitem i
join embalagens b on b.codigobarras = i.codigobarras
join produtos p on p.idproduto = b.idproduto
where i.idlancamentovenda = :idLancamentoVenda::text::uuid
order by i.numerosequencialitem
