select bo.idoferta as "idOferta", bo.idbeneficio as "idBeneficio", b.codigo, b.descricao
from beneficiosofertas bo
join beneficios b on b.idbeneficio = bo.idbeneficio
<#if notNull(idOferta)>
where bo.idoferta = :idOferta::uuid
<#else>
where bo.idoferta = (select o.idoferta from ofertas o where o.codigo = :codigo::integer)
</#if>
order by b.codigo
