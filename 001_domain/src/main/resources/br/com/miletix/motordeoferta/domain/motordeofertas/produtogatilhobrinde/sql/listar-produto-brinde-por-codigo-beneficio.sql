select idproduto as "idProduto", idprodutoprincipal as "idProdutoPrincipal", codigobarras as "codigoBarras",
    quantidadegatilho as "quantiadeGatilho"
from produtosbrindebeneficios
where idbeneficio = :idBeneficio::uuid
order by idproduto, codigobarras
