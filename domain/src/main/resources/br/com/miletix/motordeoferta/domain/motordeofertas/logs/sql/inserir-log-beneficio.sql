insert into logbeneficios (idlog, idbeneficio, dados)
values (:idLog::uuid, nullif(:idBeneficio::text, '')::uuid, :dados::text)
