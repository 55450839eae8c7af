update contadorescupompremiado
set status = 'CANCELADO', dataalteracao = now()
where status = coalesce(nullif(:status::text, ''), 'PENDENTE')
  and idlancamentovenda = :idLancamentoVenda::text
