insert into servidoresespelho (idempresa, endereco, porta, contexto)
values (:idEmpresa::varchar, :endereco::varchar, :porta::integer, :contexto::varchar)
