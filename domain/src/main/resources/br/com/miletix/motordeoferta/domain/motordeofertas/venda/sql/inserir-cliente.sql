insert into clientesvendas (idvenda, idcliente, nome, cpfcnpj, clientefidelidade, ramoatividade)
values (:idVenda::uuid, :idCliente::text, :nome::text, :cpfCnpj::text,
    coalesce(:clienteFidelidade::boolean, false), :ramoAtividade::text)
