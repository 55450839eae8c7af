select iddepartamento as "idDepartamento"
from departamentosbeneficios
where idbeneficio = :idBeneficio::uuid
order by iddepartamento
limit 1
