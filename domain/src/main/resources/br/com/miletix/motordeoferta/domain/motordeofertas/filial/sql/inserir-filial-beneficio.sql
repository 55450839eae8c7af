insert into filiaisbeneficios (idbeneficio, idempresa)
values (:idBeneficio::uuid, :idEmpresa::text)
