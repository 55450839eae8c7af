select p.idproduto::text as "idProduto", p.idproduto::text as "codigoProduto", e.codigobarras as "codigoBarras", p.descricao as "descricao",
       e.descricao as "embalagem", coalesce(f.idprodutoprincipal, p.idproduto)::text as "idProdutoPrincipal",
       (select min(pe.custofinanceiro) from produtosempresas pe where pe.idproduto = p.idproduto) as "custoFinanceiro",
       se.iddepartamento::text as "idDepartamento", c.idsecao::text as "idSecao", s.idcategoria::text as "idCategoria",
       p.idsubcategoria::text as "idSubcategoria", p.idfornecedor::text as "idFornecedor", p.idmarca::text as "idMarca"
from produtos p
join embalagens e on e.idproduto = p.idproduto
left join familias f on f.idfamilia = p.idfamilia
join subcategorias s on s.idsubcategoria = p.idsubcategoria
join categorias c on c.idcategoria = s.idcategoria
join secoes se on se.idsecao = c.idsecao
where p.idproduto::text = :filtroPesquisa::text or e.codigobarras = :filtroPesquisa::text
order by e.quantidade
