insert into logcuponsdesconto (idlog, idcupomdesconto, dados)
values (:idLog::uuid, nullif(:idCupomDesconto::text, '')::uuid, :dados::text)
