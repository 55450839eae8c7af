select c.idcliente::text as "idCliente", c.nome as "nome", c.cpfcnpj as "cpfCnpj", c.idramoatividade::text as "idRamoAtividade",
       case when c.fidelidade then 'S' else 'N' end as "clienteFidelidade"
from clientes c
where true
<#if eq(pesquisaPorCodigos, true) || notNull(codigos)>
  and c.idcliente::text = any(select btrim(x, ''' ') from unnest(string_to_array(:codigos::text, ',')) x)
</#if>
<#if notNull(filtroPesquisa)>
  and (c.nome ilike '%' || :filtroPesquisa::text || '%' or c.cpfcnpj = regexp_replace(:filtroPesquisa::text, '\D', '', 'g') or c.idcliente::text = :filtroPesquisa::text)
</#if>
order by c.nome
