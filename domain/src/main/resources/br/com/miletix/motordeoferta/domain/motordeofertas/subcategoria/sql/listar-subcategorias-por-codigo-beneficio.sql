select idsubcategoria as "idSubcategoria"
from subcategoriasbeneficios
where idbeneficio = :idBeneficio::uuid
order by idsubcategoria
