delete from categoriasrequisitos where idrequisito = :idRequisito::uuid
