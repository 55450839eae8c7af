insert into clientesrequisitos (idrequisito, idcliente)
values (:idRequisito::uuid, :idCliente::text)
