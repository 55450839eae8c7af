insert into contadorescupompremiado (idoferta, status, quantidadecupons)
values (:idOferta::uuid, coalesce(nullif(:status::text, ''), 'DISPONIVEL'), coalesce(:quantidadeCupons::integer, 0))
