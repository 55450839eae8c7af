select p.codprod as "idProduto",
       p.codprod as "codigoProduto",
       e.codauxiliar as "codigoBarras",
       p.descricao as "descricao",
       e.embalagem as "embalagem",
       p.unidade as "unidade",
       p.codprodprinc as "idProdutoPrincipal",
       (select min(s.custofin) from pcest s where s.codprod = p.codprod) as "custoFinanceiro",
       p.codepto as "idDepartamento",
       p.codsec as "idSecao",
       p.codcategoria as "idCategoria",
       p.codsubcategoria as "idSubcategoria",
       p.codfornec as "idFornecedor",
       p.codmarca as "idMarca"
  from pcprodut p
  join pcembalagem e on e.codprod = p.codprod
 where upper(p.descricao) like upper('%' || :filtroPesquisa || '%')
 order by p.descricao, e.codauxiliar
