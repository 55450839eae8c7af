select idempresa as "idEmpresa", descricao as "descricao", cnpj as "cnpj"
from filiaissincronizacao where idempresa = :idEmpresa::varchar
