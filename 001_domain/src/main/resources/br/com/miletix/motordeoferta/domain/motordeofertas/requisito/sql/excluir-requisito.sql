update requisitos set excluido = 'S', sincronizado = false
where idrequisito = :idRequisito::uuid
