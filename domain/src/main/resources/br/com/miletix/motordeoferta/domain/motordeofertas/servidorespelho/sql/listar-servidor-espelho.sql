select idempresa as "idEmpresa", endereco as "endereco", porta as "porta", contexto as "contexto"
from servidoresespelho order by idempresa
