delete from departamentosrequisitos where idrequisito = :idRequisito::uuid
