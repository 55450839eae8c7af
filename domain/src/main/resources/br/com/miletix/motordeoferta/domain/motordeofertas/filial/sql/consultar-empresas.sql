select f.idempresa as "idEmpresa", f.descricao as "descricao", f.cnpj as "cnpj"
from filiaissincronizacao f
order by f.idempresa
