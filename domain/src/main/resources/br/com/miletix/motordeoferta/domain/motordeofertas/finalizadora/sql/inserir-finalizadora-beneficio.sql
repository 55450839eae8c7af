insert into finalizadorasbeneficios (idbeneficio, idfinalizadora)
values (:idBeneficio::uuid, :idFinalizadora::text)
