insert into vendas (
    idempresa, cnpjempresa, numerocaixa, identificadorvenda, data, hora, diasemana, datahora,
    idvendedor, numerocupom, cancelada, valordesconto, quantidadepontosutilizados,
    quantidadepontosacumulados, posicaovenda, jsonvenda)
values (
    :idEmpresa::text, :cnpjEmpresa::text, :numeroCaixa::text, :identificadorVenda::text,
    :data::text, :hora::text, :diaSemana::text, cast(:dataHora as timestamp),
    :idVendedor::text, :numeroCupom::text, coalesce(:cancelada::boolean, false),
    coalesce(:valorDesconto::numeric, 0), coalesce(:quantidadePontosUtilizados::numeric, 0),
    coalesce(:quantidadePontosAcumulados::numeric, 0), :posicaoVenda::text, :jsonVenda::text)
