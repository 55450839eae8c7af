select idempresa as "idEmpresa"
from filiaisbeneficios
where idbeneficio = :idBeneficio::uuid
order by idempresa
