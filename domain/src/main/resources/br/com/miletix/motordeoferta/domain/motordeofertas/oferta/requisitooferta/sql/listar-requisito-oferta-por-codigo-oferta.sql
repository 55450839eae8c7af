select ro.idoferta as "idOferta", ro.idrequisito as "idRequisito", r.codigo, r.descricao
from requisitosofertas ro
join requisitos r on r.idrequisito = ro.idrequisito
<#if notNull(idOferta)>
where ro.idoferta = :idOferta::uuid
<#else>
where ro.idoferta = (select o.idoferta from ofertas o where o.codigo = :codigo::integer)
</#if>
order by r.codigo
