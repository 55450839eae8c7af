insert into cuponsdescontovendas (idvenda, numerocupomdesconto, valordesconto, errocupomdesconto)
values (:idVenda::uuid, :numeroCupomDesconto::text, :valorDesconto::numeric, :erroCupomDesconto::text)
