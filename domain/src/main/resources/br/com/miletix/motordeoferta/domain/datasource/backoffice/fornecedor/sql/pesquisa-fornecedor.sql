select f.idfornecedor::text as "idFornecedor", f.idfornecedor::text as "codigoFornecedor", f.razaosocial as "descricao", f.cnpj as "cnpj"
from fornecedores f
where true
<#if eq(pesquisaPorCodigos, true) || notNull(codigos)>
  and f.idfornecedor::text = any(select btrim(x, ''' ') from unnest(string_to_array(:codigos::text, ',')) x)
</#if>
<#if notNull(filtroPesquisa)>
  and (f.razaosocial ilike '%' || :filtroPesquisa::text || '%' or f.cnpj = regexp_replace(:filtroPesquisa::text, '\D', '', 'g') or f.idfornecedor::text = :filtroPesquisa::text)
</#if>
order by f.razaosocial
