select o.idoferta as "idOferta", o.codigo, o.descricao,
    o.codigoofertaterceiros as "codigoOfertaTerceiros"
from ofertas o
join beneficiosofertas bo on bo.idoferta = o.idoferta
where o.excluido = 'N'
<#if notNull(idBeneficio)>
  and bo.idbeneficio = :idBeneficio::uuid
<#else>
  and bo.idbeneficio = (select b.idbeneficio from beneficios b where b.codigo = :codigo::integer)
</#if>
order by o.codigo
