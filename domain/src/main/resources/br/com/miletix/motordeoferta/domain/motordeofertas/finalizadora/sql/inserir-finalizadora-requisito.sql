insert into finalizadorasrequisitos (idrequisito, idfinalizadora)
values (:idRequisito::uuid, :idFinalizadora::text)
