update vendas
set cancelada = true,
    posicaovenda = case when posicaovenda = 'VENDA_FECHADA' then 'CANCELAMENTO_VENDA_FECHADA'
                        else 'CANCELAMENTO_VENDA_PENDENTE' end
where idvenda = :idVenda::uuid
