delete from ramosatividaderequisitos where idrequisito = :idRequisito::uuid
