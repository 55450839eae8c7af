update cuponsdesconto
set codigo = coalesce(nullif(:codigo::text, ''), codigo),
    numero = :numero::text,
    idcliente = :idCliente::text,
    cpfcliente = :cpfCliente::text,
    situacao = coalesce(nullif(:situacao::text, ''), situacao),
    datainicio = cast(nullif(:dataInicio::text, '') as date),
    datavalidade = cast(nullif(:dataValidade::text, '') as date),
    sincronizado = false
where idcupomdesconto = :idCupomDesconto::uuid
