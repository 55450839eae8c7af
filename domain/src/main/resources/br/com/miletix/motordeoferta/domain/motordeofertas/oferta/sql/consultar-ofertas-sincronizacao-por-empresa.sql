select o.idoferta as "idOferta", o.codigo
from ofertas o
where (o.sincronizado = false or coalesce(:sincronizarTudo::boolean, false))
  and exists (select 1 from requisitosofertas ro
              join filiaisrequisitos f on f.idrequisito = ro.idrequisito
              where ro.idoferta = o.idoferta and f.idempresa = :idEmpresa::text)
order by o.codigo
