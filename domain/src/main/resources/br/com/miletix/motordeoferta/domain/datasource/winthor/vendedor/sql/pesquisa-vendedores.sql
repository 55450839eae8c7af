select u.codusur as "idVendedor",
       u.codusur as "codigo",
       u.nome as "nome"
  from pcusuari u
 where 1 = 1
<#if notNull(codigos)>
   and instr(',' || replace(replace(:codigos, '''', ''), ' ', '') || ',', ',' || u.codusur || ',') > 0
</#if>
<#if notNull(filtroPesquisa)>
   and (upper(u.nome) like upper('%' || :filtroPesquisa || '%') or to_char(u.codusur) = :filtroPesquisa)
</#if>
 order by u.nome
