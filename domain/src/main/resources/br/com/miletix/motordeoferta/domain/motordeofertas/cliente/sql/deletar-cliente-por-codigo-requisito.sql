delete from clientesrequisitos where idrequisito = :idRequisito::uuid
