update ofertas set excluido = 'S', dataexclusao = now(), sincronizado = false
<#if notNull(idOferta)>
where idoferta = :idOferta::uuid
<#else>
where codigo = :codigo::integer
</#if>
