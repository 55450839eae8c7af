select o.idoferta as "idOferta", o.codigo, o.descricao,
    o.codigoofertaterceiros as "codigoOfertaTerceiros"
from ofertas o
join beneficiosofertas bo on bo.idoferta = o.idoferta
where bo.idbeneficio = :idBeneficio::uuid and o.excluido = 'N'
order by o.codigo
