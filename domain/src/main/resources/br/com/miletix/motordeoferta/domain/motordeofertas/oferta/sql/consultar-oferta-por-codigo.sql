select o.idoferta as "idOferta", o.codigo, o.descricao,
    o.codigoofertaterceiros as "codigoOfertaTerceiros", o.excluido, o.dataexclusao as "dataExclusao"
from ofertas o
<#if notNull(idOferta)>
where o.idoferta = :idOferta::uuid
<#else>
where o.codigo = :codigo::integer
</#if>
