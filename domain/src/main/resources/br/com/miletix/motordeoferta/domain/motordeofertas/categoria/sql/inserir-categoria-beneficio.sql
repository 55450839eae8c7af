insert into categoriasbeneficios (idbeneficio, idcategoria)
values (:idBeneficio::uuid, :idCategoria::text)
