insert into vendasitens (
    idvenda, numerosequencialitem, idproduto, idprodutoprincipal, codigobarras, quantidade, preco,
    precoatacado, custofinanceiro, idfornecedor, idmarca, iddepartamento, idsecao, idcategoria,
    idsubcategoria, trocapontos, recebeudescontovenda, recebeuprecoatacado, recebeuprecooferta,
    utilizoudescontofinalizadora)
values (
    :idVenda::uuid, :numeroSequencialItem::integer, :idProduto::text, :idProdutoPrincipal::text,
    :codigoBarras::text, :quantidade::numeric, :preco::numeric, :precoAtacado::numeric,
    :custoFinanceiro::numeric, :idFornecedor::text, :idMarca::text, :idDepartamento::text,
    :idSecao::text, :idCategoria::text, :idSubcategoria::text, coalesce(:trocaPontos::boolean, false),
    coalesce(:recebeuDescontoVenda::boolean, false), coalesce(:recebeuPrecoAtacado::boolean, false),
    coalesce(:recebeuPrecoOferta::boolean, false), coalesce(:utilizouDescontoFinalizadora::boolean, false))
