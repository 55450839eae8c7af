select idempresa as "idEmpresa"
from filiaisrequisitos
where idrequisito = :idRequisito::uuid
order by idempresa
