insert into produtosrequisitos (idrequisito, idproduto, idprodutoprincipal, codigobarras)
values (:idRequisito::uuid, :idProduto::text, :idProdutoPrincipal::text, :codigoBarras::text)
