insert into vendedoresrequisitos (idrequisito, idvendedor)
values (:idRequisito::uuid, :idVendedor::text)
