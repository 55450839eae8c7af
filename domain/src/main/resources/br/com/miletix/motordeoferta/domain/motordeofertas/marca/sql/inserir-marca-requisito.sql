insert into marcasrequisitos (idrequisito, idmarca)
values (:idRequisito::uuid, :idMarca::text)
