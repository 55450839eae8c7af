select o.idoferta as "idOferta", o.codigo, o.descricao,
    o.codigoofertaterceiros as "codigoOfertaTerceiros"
from ofertas o
join requisitosofertas ro on ro.idoferta = o.idoferta
where o.excluido = 'N'
<#if notNull(idRequisito)>
  and ro.idrequisito = :idRequisito::uuid
<#else>
  and ro.idrequisito = (select r.idrequisito from requisitos r where r.codigo = :codigo::integer)
</#if>
order by o.codigo
