delete from secoesrequisitos where idrequisito = :idRequisito::uuid
