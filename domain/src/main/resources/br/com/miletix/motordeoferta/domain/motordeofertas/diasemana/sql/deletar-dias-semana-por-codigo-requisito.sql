delete from diassemanarequisitos where idrequisito = :idRequisito::uuid
