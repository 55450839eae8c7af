select s.idsecao::text as "idSecao", s.descricao as "descricao", s.iddepartamento::text as "idDepartamento"
from secoes s
where true
<#if notNull(idDepartamento)>
  and s.iddepartamento::text = :idDepartamento::text
</#if>
<#if notNull(filtroPesquisa)>
  and s.descricao ilike '%' || :filtroPesquisa::text || '%'
</#if>
order by s.descricao
