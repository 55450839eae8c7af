select i.idlancamentovendaitem::text as "idLancamentoVendaItem"
from lancamentosvendaitem i
where i.idlancamentovenda = :idLancamentoVenda::text::uuid and i.numerosequencialitem = :numeroSequencialItem::text::integer
  and not i.cancelado and not i.enviadoterceiros
