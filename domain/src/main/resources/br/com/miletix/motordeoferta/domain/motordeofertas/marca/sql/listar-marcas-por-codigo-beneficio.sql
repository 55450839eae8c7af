select idmarca as "idMarca"
from marcasbeneficios
where idbeneficio = :idBeneficio::uuid
order by idmarca
