insert into logofertas (idlog, idoferta, dados)
values (:idLog::uuid, nullif(:idOferta::text, '')::uuid, :dados::text)
