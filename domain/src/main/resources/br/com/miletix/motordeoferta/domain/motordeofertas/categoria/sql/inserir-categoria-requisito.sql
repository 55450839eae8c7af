insert into categoriasrequisitos (idrequisito, idcategoria)
values (:idRequisito::uuid, :idCategoria::text)
