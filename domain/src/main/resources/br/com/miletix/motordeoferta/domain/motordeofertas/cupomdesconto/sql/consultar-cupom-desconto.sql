select c.idcupomdesconto as "idCupomDesconto", c.codigo, c.numero, c.idcliente as "idCliente",
    c.cpfcliente as "cpfCliente", c.situacao,
    to_char(c.datainicio, 'YYYY-MM-DD') as "dataInicio",
    to_char(c.datavalidade, 'YYYY-MM-DD') as "dataValidade",
    c.identificadorvenda as "identificadorVenda", c.excluido
from cuponsdesconto c
where 1 = 1
<#if notNull(idCupomDesconto)>
  and c.idcupomdesconto = :idCupomDesconto::uuid
</#if>
<#if notNull(codigo)>
  and c.codigo = :codigo::text
</#if>
<#if !notNull(idCupomDesconto) && !notNull(codigo)>
  and c.numero = :numero::text
</#if>
