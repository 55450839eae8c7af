select idfinalizadora as "idFinalizadora"
from finalizadorasbeneficios
where idbeneficio = :idBeneficio::uuid
order by idfinalizadora
