select p.codprod as "idProduto",
       e.codauxiliar as "codigoBarras",
       p.codprodprinc as "idProdutoPrincipal",
       p.descricao as "descricao"
  from pcembalagem e
  join pcprodut p on p.codprod = e.codprod
 where e.codauxiliar = :codigoBarras
