select idvendedor as "idVendedor"
from vendedoresrequisitos
where idrequisito = :idRequisito::uuid
order by idvendedor
