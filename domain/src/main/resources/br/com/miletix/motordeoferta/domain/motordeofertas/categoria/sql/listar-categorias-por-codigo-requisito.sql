select idcategoria as "idCategoria"
from categoriasrequisitos
where idrequisito = :idRequisito::uuid
order by idcategoria
