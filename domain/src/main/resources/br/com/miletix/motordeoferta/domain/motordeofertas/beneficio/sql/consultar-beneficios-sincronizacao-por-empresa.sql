select b.idbeneficio as "idBeneficio", b.codigo
from beneficios b
where (b.sincronizado = false or coalesce(:sincronizarTudo::boolean, false))
  and exists (select 1 from filiaisbeneficios f
              where f.idbeneficio = b.idbeneficio and f.idempresa = :idEmpresa::text)
order by b.codigo
