select idsubcategoria as "idSubcategoria"
from subcategoriasrequisitos
where idrequisito = :idRequisito::uuid
order by idsubcategoria
