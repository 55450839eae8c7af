insert into marcasbeneficios (idbeneficio, idmarca)
values (:idBeneficio::uuid, :idMarca::text)
