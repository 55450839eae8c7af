select c.codcli as "idCliente",
       c.codcli as "codigoCliente",
       c.cliente as "nome",
       c.cgcent as "cpfCnpj",
       c.telent as "telefone",
       c.email as "email",
       c.enderent as "logradouro",
       c.numeroent as "numero",
       c.bairroent as "bairro",
       c.municent as "cidade",
       c.cepent as "cep",
       c.codatv1 as "idRamoAtividade"
  from pcclient c
 where regexp_replace(c.cgcent, '[^0-9]', '') = regexp_replace(:inscricaoFederal, '[^0-9]', '')
