insert into cuponsdesconto (codigo, numero, idcliente, cpfcliente, situacao, datainicio, datavalidade)
values (:codigo::text, :numero::text, :idCliente::text, :cpfCliente::text,
    coalesce(nullif(:situacao::text, ''), 'ATIVO'),
    cast(nullif(:dataInicio::text, '') as date), cast(nullif(:dataValidade::text, '') as date))
