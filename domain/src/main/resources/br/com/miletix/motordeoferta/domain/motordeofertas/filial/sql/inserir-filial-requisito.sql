insert into filiaisrequisitos (idrequisito, idempresa)
values (:idRequisito::uuid, :idEmpresa::text)
