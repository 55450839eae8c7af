update vendasitens
set precovenda = :precoVenda::numeric,
    percentualdesconto = :percentualDesconto::numeric,
    valordesconto = :valorDesconto::numeric,
    precoaplicado = :precoAplicado::numeric,
    valordescontounitario = :valorDescontoUnitario::numeric
where iditem = :idItem::uuid
