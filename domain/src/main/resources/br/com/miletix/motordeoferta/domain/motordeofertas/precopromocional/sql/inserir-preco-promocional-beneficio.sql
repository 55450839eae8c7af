insert into precospromocionaisbeneficios (idbeneficio, idproduto, idprodutoprincipal, codigobarras,
    precopromocional, custofinanceiro, quantidade)
values (:idBeneficio::uuid, :idProduto::text, :idProdutoPrincipal::text, :codigoBarras::text,
    coalesce(nullif(:precoPromocional::text, '')::numeric, 0),
    nullif(:custoFinanceiro::text, '')::numeric,
    coalesce(nullif(:quantidade::text, '')::numeric, 0))
