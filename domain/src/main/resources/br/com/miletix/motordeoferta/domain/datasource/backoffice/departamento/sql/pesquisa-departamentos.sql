select d.iddepartamento::text as "idDepartamento", d.descricao as "descricao"
from departamentos d
where true
<#if notNull(filtroPesquisa)>
  and d.descricao ilike '%' || :filtroPesquisa::text || '%'
</#if>
order by d.descricao
