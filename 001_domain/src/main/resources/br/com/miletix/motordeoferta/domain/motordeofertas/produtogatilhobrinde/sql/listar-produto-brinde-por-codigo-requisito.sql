select idproduto as "idProduto", idprodutoprincipal as "idProdutoPrincipal", codigobarras as "codigoBarras",
    quantidadegatilho as "quantiadeGatilho"
from produtosbrinderequisitos
where idrequisito = :idRequisito::uuid
order by idproduto, codigobarras
