select idbeneficio as "idBeneficio", idproduto as "idProduto", idprodutoprincipal as "idProdutoPrincipal",
    codigobarras as "codigoBarras", precopromocional as "precoPromocional",
    custofinanceiro as "custoFinanceiro", quantidade
from precospromocionaisbeneficios
where idbeneficio = :idBeneficio::uuid
order by idproduto, codigobarras
