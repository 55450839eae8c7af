insert into produtoscupomdescontobeneficios (idbeneficio, idproduto, idprodutoprincipal, codigobarras,
    valordesconto, percentualdesconto)
values (:idBeneficio::uuid, :idProduto::text, :idProdutoPrincipal::text, :codigoBarras::text,
    coalesce(nullif(:valorDesconto::text, '')::numeric, 0), coalesce(nullif(:percentualDesconto::text, '')::numeric, 0))
