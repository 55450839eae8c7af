select d.codepto as "idDepartamento",
       d.codepto as "codigo",
       d.descricao as "descricao"
  from pcdepto d
<#if notNull(filtroPesquisa)>
 where upper(d.descricao) like upper('%' || :filtroPesquisa || '%')
</#if>
 order by d.descricao
