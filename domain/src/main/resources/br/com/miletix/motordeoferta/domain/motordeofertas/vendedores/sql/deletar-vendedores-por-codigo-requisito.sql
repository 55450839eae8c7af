delete from vendedoresrequisitos where idrequisito = :idRequisito::uuid
