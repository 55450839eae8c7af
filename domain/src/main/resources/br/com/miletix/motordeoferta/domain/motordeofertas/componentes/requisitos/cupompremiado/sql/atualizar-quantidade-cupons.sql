update contadorescupompremiado
set quantidadecupons = quantidadecupons + 1, dataalteracao = now()
where idcontador = :idContador::uuid
