select f.idfinalizadora::text as "idFinalizadora", f.idfinalizadora::text as "codigoFinalizadora", f.descricao as "descricao"
from finalizadoras f
order by f.idfinalizadora
