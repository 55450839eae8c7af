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
where true
<#if eq(pesquisaPorCodigosBarras, true) || notNull(codigosBarras)>
  and e.codigobarras = any(select btrim(x, ''' ') from unnest(string_to_array(:codigosBarras::text, ',')) x)
</#if>
<#if eq(pesquisaPorCodigos, true) || notNull(codigos)>
  and p.idproduto::text = any(select btrim(x, ''' ') from unnest(string_to_array(:codigos::text, ',')) x)
</#if>
<#if notNull(filtroPesquisa)>
  and p.descricao ilike '%' || :filtroPesquisa::text || '%'
</#if>
order by p.descricao, e.quantidade
