select o.idoferta as "idOferta", o.codigo, o.descricao,
    o.codigoofertaterceiros as "codigoOfertaTerceiros"
from ofertas o
where o.excluido = 'N' and o.codigoofertaterceiros is not null
order by o.codigo
