insert into clientesfidelidade (codigocliente, cpfcnpj, nome, telefone, logradouro, numero, complemento,
    bairro, cep, cidade, email)
values (:codigoCliente::text, :cpfCnpj::text, :nome::text, :telefone::text, :logradouro::text, :numero::text,
    :complemento::text, :bairro::text, :cep::text, :cidade::text, :email::text)
on conflict ((nullif(regexp_replace(cpfcnpj, '\D', '', 'g'), ''))) do update
set codigocliente = coalesce(excluded.codigocliente, clientesfidelidade.codigocliente),
    nome = excluded.nome,
    telefone = excluded.telefone,
    logradouro = excluded.logradouro,
    numero = excluded.numero,
    complemento = excluded.complemento,
    bairro = excluded.bairro,
    cep = excluded.cep,
    cidade = excluded.cidade,
    email = excluded.email
