delete from fornecedoresrequisitos where idrequisito = :idRequisito::uuid
