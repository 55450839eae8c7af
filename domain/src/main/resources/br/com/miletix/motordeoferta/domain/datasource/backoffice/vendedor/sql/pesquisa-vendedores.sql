select v.idvendedor::text as "idVendedor", v.idvendedor::text as "codigoVendedor", v.nome as "nome"
from vendedores v
where true
<#if eq(pesquisaPorCodigos, true) || notNull(codigos)>
  and v.idvendedor::text = any(select btrim(x, ''' ') from unnest(string_to_array(:codigos::text, ',')) x)
</#if>
<#if notNull(filtroPesquisa)>
  and (v.nome ilike '%' || :filtroPesquisa::text || '%' or v.idvendedor::text = :filtroPesquisa::text)
</#if>
order by v.nome
