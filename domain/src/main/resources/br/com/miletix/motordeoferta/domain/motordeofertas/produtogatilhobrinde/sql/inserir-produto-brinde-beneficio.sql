insert into produtosbrindebeneficios (idbeneficio, idproduto, idprodutoprincipal, codigobarras, quantidadegatilho)
values (:idBeneficio::uuid, :idProduto::text, :idProdutoPrincipal::text, :codigoBarras::text,
    coalesce(nullif(:quantiadeGatilho::text, '')::numeric, 0))
