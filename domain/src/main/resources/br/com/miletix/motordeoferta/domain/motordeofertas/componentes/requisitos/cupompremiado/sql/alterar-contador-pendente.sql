update contadorescupompremiado
set status = 'PENDENTE', idlancamentovenda = :idLancamentoVenda::text, dataalteracao = now()
where idcontador = :idContador::uuid
