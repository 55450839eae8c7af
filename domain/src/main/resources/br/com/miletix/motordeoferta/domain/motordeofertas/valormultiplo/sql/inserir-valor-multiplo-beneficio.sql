insert into valoresmultiplosbeneficios (idbeneficio, idproduto, idprodutoprincipal, codigobarras,
    precopromocional, quantidade)
values (:idBeneficio::uuid, :idProduto::text, :idProdutoPrincipal::text, :codigoBarras::text,
    coalesce(nullif(:precoPromocional::text, '')::numeric, 0),
    coalesce(nullif(:quantidade::text, '')::numeric, 0))
