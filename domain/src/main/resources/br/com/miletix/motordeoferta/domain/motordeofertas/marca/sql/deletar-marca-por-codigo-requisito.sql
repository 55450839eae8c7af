delete from marcasrequisitos where idrequisito = :idRequisito::uuid
