select codigodia as "codigoDia"
from diassemanarequisitos
where idrequisito = :idRequisito::uuid
order by codigodia
