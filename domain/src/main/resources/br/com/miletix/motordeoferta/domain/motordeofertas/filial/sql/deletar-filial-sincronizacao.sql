delete from filiaissincronizacao where idempresa = :idEmpresa::varchar
