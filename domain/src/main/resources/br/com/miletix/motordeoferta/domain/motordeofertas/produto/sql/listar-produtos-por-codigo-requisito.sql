select idproduto as "idProduto", idprodutoprincipal as "idProdutoPrincipal", codigobarras as "codigoBarras"
from produtosrequisitos
where idrequisito = :idRequisito::uuid
order by idproduto, codigobarras
