delete from produtosrequisitos where idrequisito = :idRequisito::uuid
