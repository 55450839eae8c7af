update cuponsdesconto
set situacao = :situacao::text,
<#if notNull(identificadorVenda)>
    identificadorvenda = :identificadorVenda::text,
</#if>
    sincronizado = false
<#if notNull(idCupomDesconto)>
where idcupomdesconto = :idCupomDesconto::uuid
<#else>
where numero = :numero::text
<#if notNull(cpfCliente)>
  and regexp_replace(cpfcliente, '\D', '', 'g') = regexp_replace(:cpfCliente::text, '\D', '', 'g')
</#if>
</#if>
