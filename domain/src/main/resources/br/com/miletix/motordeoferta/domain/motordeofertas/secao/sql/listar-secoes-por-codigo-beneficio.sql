select idsecao as "idSecao"
from secoesbeneficios
where idbeneficio = :idBeneficio::uuid
order by idsecao
