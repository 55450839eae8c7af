insert into clientesbeneficios (idbeneficio, idcliente)
values (:idBeneficio::uuid, :idCliente::text)
