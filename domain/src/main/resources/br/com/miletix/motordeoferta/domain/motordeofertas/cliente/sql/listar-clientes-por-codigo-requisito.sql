select idcliente as "idCliente"
from clientesrequisitos
where idrequisito = :idRequisito::uuid
order by idcliente
