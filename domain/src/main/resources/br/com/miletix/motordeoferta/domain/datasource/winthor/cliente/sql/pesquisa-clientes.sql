select c.codcli as "idCliente",
       c.codcli as "codigoCliente",
       c.cliente as "nome",
       c.cgcent as "cpfCnpj",
       c.telent as "telefone",
       c.email as "email",
       c.enderent as "logradouro",
       c.numeroent as "numero",
       c.bairroent as "bairro",
       c.municent as "cidade",
       c.cepent as "cep",
       c.codatv1 as "idRamoAtividade"
  from pcclient c
 where 1 = 1
<#if notNull(codigos)>
   and instr(',' || replace(replace(:codigos, '''', ''), ' ', '') || ',', ',' || c.codcli || ',') > 0
</#if>
<#if notNull(filtroPesquisa)>
   and (upper(c.cliente) like upper('%' || :filtroPesquisa || '%')
        or regexp_replace(c.cgcent, '[^0-9]', '') = :filtroPesquisa
        or to_char(c.codcli) = :filtroPesquisa)
</#if>
 order by c.cliente
