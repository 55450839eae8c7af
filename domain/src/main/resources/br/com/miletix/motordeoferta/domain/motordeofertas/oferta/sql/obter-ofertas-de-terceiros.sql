select o.idoferta as "idOferta", o.codigo, o.codigoofertaterceiros as "codigoOfertaTerceiros"
from ofertas o
where o.codigoofertaterceiros is not null
