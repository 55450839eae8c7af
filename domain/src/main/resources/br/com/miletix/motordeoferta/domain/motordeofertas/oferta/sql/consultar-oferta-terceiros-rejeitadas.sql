select o.idoferta as "idOferta", o.codigo, o.codigoofertaterceiros as "codigoOfertaTerceiros"
from ofertas o
where o.excluido = 'N'
  and o.codigoofertaterceiros is not null
  and o.codigoofertaterceiros not in (select trim(both '''' from trim(c))
                                      from unnest(string_to_array(:codigoOfertaTerceiros::text, ',')) c)
  and exists (select 1 from requisitosofertas ro
              join filiaisrequisitos f on f.idrequisito = ro.idrequisito
              where ro.idoferta = o.idoferta and f.idempresa = :idFilial::text)
