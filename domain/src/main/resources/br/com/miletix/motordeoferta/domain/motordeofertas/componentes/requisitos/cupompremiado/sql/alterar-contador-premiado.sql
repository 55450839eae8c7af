update contadorescupompremiado
set status = 'PREMIADO', dataalteracao = now()
where idcontador = :idContador::uuid
