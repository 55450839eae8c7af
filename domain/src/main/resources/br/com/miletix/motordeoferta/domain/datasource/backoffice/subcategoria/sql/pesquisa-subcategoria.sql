select s.idsubcategoria::text as "idSubcategoria", s.descricao as "descricao", s.idcategoria::text as "idCategoria"
from subcategorias s
where s.idcategoria::text = any(select btrim(x, ''' ') from unnest(string_to_array(:idsCategorias::text, ',')) x)
order by s.descricao
