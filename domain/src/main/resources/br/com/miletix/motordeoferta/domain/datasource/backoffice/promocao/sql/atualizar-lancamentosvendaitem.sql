update lancamentosvendaitem set enviadoterceiros = true where idlancamentovendaitem::text = :idLancamentoVendaItem::text
