select c.idcliente::text as "idCliente", c.cpfcnpj as "cpfCnpj", c.nome as "nome"
from clientes c
where c.fidelidade and c.cpfcnpj = regexp_replace(:inscricaoFederal::text, '\D', '', 'g')
