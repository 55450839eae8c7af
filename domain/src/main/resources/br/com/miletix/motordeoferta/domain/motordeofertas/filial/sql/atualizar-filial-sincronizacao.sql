update filiaissincronizacao set descricao = :descricao::varchar, cnpj = :cnpj::varchar
where idempresa = :idEmpresa::varchar
