select o.idoferta as "idOferta", o.codigo, o.codigoofertaterceiros as "codigoOfertaTerceiros"
from ofertas o
where o.excluido = 'N'
  and o.codigoofertaterceiros in (select trim(both '''' from trim(c))
                                  from unnest(string_to_array(:codigoOfertaTerceiros::text, ',')) c)
