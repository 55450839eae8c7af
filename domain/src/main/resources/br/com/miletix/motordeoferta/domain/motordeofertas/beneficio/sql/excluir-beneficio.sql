update beneficios set excluido = 'S', sincronizado = false
<#if notNull(idBeneficio)>
where idbeneficio = :idBeneficio::uuid
<#else>
where codigo = :codigo::integer
</#if>
