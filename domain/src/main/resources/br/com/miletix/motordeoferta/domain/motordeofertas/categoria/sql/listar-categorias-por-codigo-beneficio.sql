select idcategoria as "idCategoria"
from categoriasbeneficios
where idbeneficio = :idBeneficio::uuid
order by idcategoria
