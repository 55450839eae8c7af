insert into produtosbrinderequisitos (idrequisito, idproduto, idprodutoprincipal, codigobarras, quantidadegatilho)
values (:idRequisito::uuid, :idProduto::text, :idProdutoPrincipal::text, :codigoBarras::text,
    coalesce(nullif(:quantiadeGatilho::text, '')::numeric, 0))
