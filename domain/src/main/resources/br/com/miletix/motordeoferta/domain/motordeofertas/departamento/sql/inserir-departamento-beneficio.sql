insert into departamentosbeneficios (idbeneficio, iddepartamento)
values (:idBeneficio::uuid, :idDepartamento::text)
