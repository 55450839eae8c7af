select idproduto as "idProduto", idprodutoprincipal as "idProdutoPrincipal", codigobarras as "codigoBarras"
from produtosbeneficios
where idbeneficio = :idBeneficio::uuid
order by idproduto, codigobarras
