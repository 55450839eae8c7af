insert into alteracoesitem (
    iditem, idoferta, codigooferta, descricaooferta, tipooferta, tipobrinde, valordesconto,
    percentualdesconto, valordescontounitario, precovenda, precooriginal, precoaplicado,
    quantidadebrinde, quantidadeitensalterados, ofertautilizafinalizadora, ofertaterceiros,
    codigocupomdesconto, numerocupomdesconto)
values (
    :idItem::uuid, :idOferta::text, :codigoOferta::text, :descricaoOferta::text, :tipoOferta::text,
    :tipoBrinde::text, :valorDesconto::numeric, :percentualDesconto::numeric,
    :valorDescontoUnitario::numeric, :precoVenda::numeric, :precoOriginal::numeric,
    :precoAplicado::numeric, :quantidadeBrinde::numeric, :quantidadeItensAlterados::numeric,
    coalesce(:ofertaUtilizaFinalizadora::boolean, false), coalesce(:ofertaTerceiros::boolean, false),
    :codigoCupomDesconto::text, :numeroCupomDesconto::text)
