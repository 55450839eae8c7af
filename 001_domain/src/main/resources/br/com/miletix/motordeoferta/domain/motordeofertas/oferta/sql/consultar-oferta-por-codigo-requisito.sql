select o.idoferta as "idOferta", o.codigo, o.descricao,
    o.codigoofertaterceiros as "codigoOfertaTerceiros"
from ofertas o
join requisitosofertas ro on ro.idoferta = o.idoferta
where ro.idrequisito = :idRequisito::uuid and o.excluido = 'N'
order by o.codigo
