select iddepartamento as "idDepartamento"
from departamentosrequisitos
where idrequisito = :idRequisito::uuid
order by iddepartamento
limit 1
