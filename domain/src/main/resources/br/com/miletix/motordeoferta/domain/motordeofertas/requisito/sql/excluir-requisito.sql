update requisitos set excluido = 'S', sincronizado = false
<#if notNull(idRequisito)>
where idrequisito = :idRequisito::uuid
<#else>
where codigo = :codigo::integer
</#if>
