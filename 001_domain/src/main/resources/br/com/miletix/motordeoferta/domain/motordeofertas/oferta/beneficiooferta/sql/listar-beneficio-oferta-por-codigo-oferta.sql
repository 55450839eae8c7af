select bo.idoferta as "idOferta", bo.idbeneficio as "idBeneficio", b.codigo, b.descricao
from beneficiosofertas bo
join beneficios b on b.idbeneficio = bo.idbeneficio
where bo.idoferta = :idOferta::uuid
order by b.codigo
