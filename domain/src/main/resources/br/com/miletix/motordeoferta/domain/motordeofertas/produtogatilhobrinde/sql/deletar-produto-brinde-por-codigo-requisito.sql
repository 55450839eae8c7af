delete from produtosbrinderequisitos where idrequisito = :idRequisito::uuid
