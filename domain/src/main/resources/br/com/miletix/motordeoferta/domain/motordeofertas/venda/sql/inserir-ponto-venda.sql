insert into pontosvendas (idvenda, tipo, valor, autorizado)
values (:idVenda::uuid, :tipo::text, :valor::numeric, coalesce(:autorizado::boolean, false))
