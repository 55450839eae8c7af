select m.idmarca::text as "idMarca", m.descricao as "descricao"
from marcas m
where true
<#if notNull(filtroPesquisa)>
  and m.descricao ilike '%' || :filtroPesquisa::text || '%'
</#if>
order by m.descricao
