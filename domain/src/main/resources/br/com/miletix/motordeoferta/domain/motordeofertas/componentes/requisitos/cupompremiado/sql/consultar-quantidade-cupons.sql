select coalesce(sum(c.quantidadecupons), 0)::integer as "quantidadeCupons"
from contadorescupompremiado c
where c.idoferta = :idOferta::uuid
  and c.status = coalesce(nullif(:status::text, ''), 'DISPONIVEL')
