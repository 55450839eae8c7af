insert into cuponsdesconto (idcupomdesconto, codigo, numero, idcliente, cpfcliente, situacao, datainicio,
    datavalidade, identificadorvenda, excluido)
values (coalesce(nullif(:idCupomDesconto::text, '')::uuid, gen_random_uuid()), :codigo::text, :numero::text,
    :idCliente::text, :cpfCliente::text, coalesce(nullif(:situacao::text, ''), 'ATIVO'),
    cast(nullif(:dataInicio::text, '') as date), cast(nullif(:dataValidade::text, '') as date),
    :identificadorVenda::text, coalesce(nullif(:excluido::text, ''), 'N'))
on conflict (idcupomdesconto) do update
set codigo = excluded.codigo,
    numero = excluded.numero,
    idcliente = excluded.idcliente,
    cpfcliente = excluded.cpfcliente,
    situacao = excluded.situacao,
    datainicio = excluded.datainicio,
    datavalidade = excluded.datavalidade,
    identificadorvenda = excluded.identificadorvenda,
    excluido = excluded.excluido,
    sincronizado = false
