insert into subcategoriasbeneficios (idbeneficio, idsubcategoria)
values (:idBeneficio::uuid, :idSubcategoria::text)
