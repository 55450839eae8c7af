select e.idempresa::text as "idEmpresa", e.nomefantasia as "descricao", e.cnpj as "cnpj"
from empresas e
order by e.idempresa
