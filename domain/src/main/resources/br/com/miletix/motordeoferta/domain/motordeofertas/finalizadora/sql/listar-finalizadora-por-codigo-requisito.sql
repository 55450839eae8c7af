select idfinalizadora as "idFinalizadora"
from finalizadorasrequisitos
where idrequisito = :idRequisito::uuid
order by idfinalizadora
