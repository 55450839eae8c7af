delete from finalizadorasrequisitos where idrequisito = :idRequisito::uuid
