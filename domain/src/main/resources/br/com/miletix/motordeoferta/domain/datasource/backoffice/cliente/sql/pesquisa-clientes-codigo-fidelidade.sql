select c.idcliente::text as "idCliente", c.idcliente::text as "codigoCliente", c.cpfcnpj as "cpfCnpj", c.nome as "nome", c.telefone as "telefone",
       c.logradouro as "logradouro", c.numero as "numero", c.complemento as "complemento", c.bairro as "bairro", c.cep as "cep",
       c.cidade as "cidade", c.email as "email"
from clientes c
where c.fidelidade and c.idcliente::text = :filtroPesquisa::text
order by c.nome
