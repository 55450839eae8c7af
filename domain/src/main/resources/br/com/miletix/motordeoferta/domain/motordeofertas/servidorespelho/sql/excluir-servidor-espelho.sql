delete from servidoresespelho where idempresa = :idEmpresa::varchar
