select r.idrequisito as "idRequisito", r.codigo
from requisitos r
where (r.sincronizado = false or coalesce(:sincronizarTudo::boolean, false))
  and exists (select 1 from filiaisrequisitos f
              where f.idrequisito = r.idrequisito and f.idempresa = :idEmpresa::text)
order by r.codigo
