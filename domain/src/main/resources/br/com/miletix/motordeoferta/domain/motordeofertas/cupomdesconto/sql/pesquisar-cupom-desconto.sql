select c.idcupomdesconto as "idCupomDesconto", c.codigo, c.numero, c.idcliente as "idCliente",
    c.cpfcliente as "cpfCliente", c.situacao,
    to_char(c.datainicio, 'YYYY-MM-DD') as "dataInicio",
    to_char(c.datavalidade, 'YYYY-MM-DD') as "dataValidade",
    c.identificadorvenda as "identificadorVenda", c.excluido
from cuponsdesconto c
where c.excluido = 'N'
<#if notNull(filtroPesquisa)>
  and (c.codigo ilike '%' || :filtroPesquisa::text || '%' or c.numero ilike '%' || :filtroPesquisa::text || '%'
       or c.cpfcliente ilike '%' || :filtroPesquisa::text || '%')
</#if>
<#if notNull(codigo)>
  and c.codigo = :codigo::text
</#if>
<#if notNull(numero)>
  and c.numero = :numero::text
</#if>
<#if notNull(cpfCliente)>
  and regexp_replace(c.cpfcliente, '\D', '', 'g') = regexp_replace(:cpfCliente::text, '\D', '', 'g')
</#if>
<#if notNull(situacao)>
  and c.situacao = :situacao::text
</#if>
order by c.datacadastro desc
