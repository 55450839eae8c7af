insert into logrequisitos (idlog, idrequisito, dados)
values (:idLog::uuid, nullif(:idRequisito::text, '')::uuid, :dados::text)
