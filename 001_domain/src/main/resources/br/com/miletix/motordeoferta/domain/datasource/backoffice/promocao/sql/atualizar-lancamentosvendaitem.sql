update lancamentosvendaitem set enviadoterceiros = true where idlancamentovendaitem = :idLancamentoVendaItem::text::uuid
