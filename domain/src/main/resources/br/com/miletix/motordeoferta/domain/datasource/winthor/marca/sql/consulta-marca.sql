select m.codmarca as "idMarca",
       m.codmarca as "codigo",
       m.marca as "descricao"
  from pcmarca m
<#if notNull(filtroPesquisa)>
 where upper(m.marca) like upper('%' || :filtroPesquisa || '%')
</#if>
 order by m.marca
