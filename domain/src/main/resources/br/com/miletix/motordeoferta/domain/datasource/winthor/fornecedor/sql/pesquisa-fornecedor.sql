select f.codfornec as "idFornecedor",
       f.codfornec as "codigo",
       f.fornecedor as "descricao",
       f.cgc as "cnpj"
  from pcfornec f
 where 1 = 1
<#if notNull(codigos)>
   and instr(',' || replace(replace(:codigos, '''', ''), ' ', '') || ',', ',' || f.codfornec || ',') > 0
</#if>
<#if notNull(filtroPesquisa)>
   and (upper(f.fornecedor) like upper('%' || :filtroPesquisa || '%') or to_char(f.codfornec) = :filtroPesquisa)
</#if>
 order by f.fornecedor
