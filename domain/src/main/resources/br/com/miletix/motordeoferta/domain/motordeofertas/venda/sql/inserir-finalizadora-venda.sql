insert into recebimentosvendas (idvenda, idfinalizadora, valor, valordesconto)
values (:idVenda::uuid, :idFinalizadora::text, :valor::numeric, :valorDesconto::numeric)
