insert into produtosbeneficios (idbeneficio, idproduto, idprodutoprincipal, codigobarras)
values (:idBeneficio::uuid, :idProduto::text, :idProdutoPrincipal::text, :codigoBarras::text)
