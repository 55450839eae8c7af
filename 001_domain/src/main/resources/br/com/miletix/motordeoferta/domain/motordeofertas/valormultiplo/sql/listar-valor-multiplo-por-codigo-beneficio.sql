select idbeneficio as "idBeneficio", idproduto as "idProduto", idprodutoprincipal as "idProdutoPrincipal",
    codigobarras as "codigoBarras", precopromocional as "precoPromocional", quantidade
from valoresmultiplosbeneficios
where idbeneficio = :idBeneficio::uuid
order by idproduto, codigobarras
