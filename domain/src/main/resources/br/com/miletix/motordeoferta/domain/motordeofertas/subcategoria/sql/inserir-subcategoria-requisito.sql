insert into subcategoriasrequisitos (idrequisito, idsubcategoria)
values (:idRequisito::uuid, :idSubcategoria::text)
