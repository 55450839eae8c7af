insert into filiaissincronizacao (idempresa, descricao, cnpj)
values (:idEmpresa::varchar, :descricao::varchar, :cnpj::varchar)
