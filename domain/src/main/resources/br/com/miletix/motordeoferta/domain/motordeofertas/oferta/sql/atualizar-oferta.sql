update ofertas set
    descricao = coalesce(:descricao::text, descricao),
    codigoofertaterceiros = coalesce(nullif(:codigoOfertaTerceiros::text, ''), codigoofertaterceiros),
    excluido = coalesce(nullif(:excluido::text, ''), excluido),
    dataexclusao = case when coalesce(nullif(:excluido::text, ''), excluido) = 'S' then coalesce(dataexclusao, now()) end,
    sincronizado = false
<#if notNull(idOferta)>
where idoferta = :idOferta::uuid
<#else>
where codigo = :codigo::integer
</#if>
