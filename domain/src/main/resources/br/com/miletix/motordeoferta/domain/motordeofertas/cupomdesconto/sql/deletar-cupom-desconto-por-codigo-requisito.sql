delete from cuponsdescontorequisitos where idrequisito = :idRequisito::uuid
