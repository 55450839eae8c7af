insert into departamentosrequisitos (idrequisito, iddepartamento)
values (:idRequisito::uuid, :idDepartamento::text)
