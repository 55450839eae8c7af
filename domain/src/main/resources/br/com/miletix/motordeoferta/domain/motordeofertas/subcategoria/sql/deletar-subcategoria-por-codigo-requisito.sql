delete from subcategoriasrequisitos where idrequisito = :idRequisito::uuid
