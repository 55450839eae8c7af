insert into alteracoesvenda (
    idvenda, idoferta, codigooferta, descricaooferta, tipooferta, valordesconto,
    quantidadepontosacumulados, quantidadepontosutilizados, ofertautilizafinalizadora)
values (
    :idVenda::uuid, :idOferta::text, :codigoOferta::text, :descricaoOferta::text, :tipoOferta::text,
    :valorDesconto::numeric, :quantidadePontosAcumulados::numeric, :quantidadePontosUtilizados::numeric,
    coalesce(:ofertaUtilizaFinalizadora::boolean, false))
