select s.codsec as "idSecao",
       s.codepto as "idDepartamento",
       s.descricao as "descricao"
  from pcsecao s
<#if notNull(idDepartamento)>
 where s.codepto = :idDepartamento
</#if>
 order by s.descricao
