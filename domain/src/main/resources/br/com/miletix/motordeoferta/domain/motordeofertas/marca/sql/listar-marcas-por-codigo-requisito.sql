select idmarca as "idMarca"
from marcasrequisitos
where idrequisito = :idRequisito::uuid
order by idmarca
