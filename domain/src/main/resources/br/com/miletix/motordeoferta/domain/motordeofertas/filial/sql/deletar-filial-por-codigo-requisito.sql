delete from filiaisrequisitos where idrequisito = :idRequisito::uuid
