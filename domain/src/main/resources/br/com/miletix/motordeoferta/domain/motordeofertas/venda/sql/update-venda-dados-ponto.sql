update vendas
set saldopontosanterior = :saldoPontosAnterior::numeric,
    saldopontosatual = :saldoPontosAtual::numeric,
    valortotaldescontopontos = :valorTotalDesconto::numeric
where idvenda = :idVenda::uuid
