select idcliente as "idCliente"
from clientesbeneficios
where idbeneficio = :idBeneficio::uuid
order by idcliente
