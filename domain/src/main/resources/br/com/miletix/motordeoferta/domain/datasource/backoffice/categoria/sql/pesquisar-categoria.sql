select c.idcategoria::text as "idCategoria", c.descricao as "descricao", c.idsecao::text as "idSecao"
from categorias c
where c.idsecao::text = any(select btrim(x, ''' ') from unnest(string_to_array(:idsSecoes::text, ',')) x)
order by c.descricao
