select i.idlancamentovendaitem as "idLancamentoVendaItem",
       i.numerosequencialitem as "numeroSequencialItem",
       i.codprod as "codigoProduto",
       i.codigobarras as "codigoBarras",
       p.descricao as "descricao",
       i.quantidade as "quantidade",
       i.precounitario as "precoUnitario",
       i.valordesconto as "valorDesconto",
       i.valortotal as "valorTotal",
       case when exists (select 1 from lancamentoscanceladositem x where x.idlancamentovendaitem = i.idlancamentovendaitem)
            then 'true' else 'false' end as "itemCancelado"
  from lancamentosvendaitem i
  join pcprodut p on p.codprod = i.codprod
 where i.idlancamentovenda = :idLancamentoVenda
 order by i.numerosequencialitem
