insert into pontosclientes (idpontos, codigocliente, cpfcnpj, pontos)
values (:idPontos::uuid, :codigoCliente::text, :cpfCnpj::text, coalesce(nullif(:pontos::text, '')::numeric, 0))
