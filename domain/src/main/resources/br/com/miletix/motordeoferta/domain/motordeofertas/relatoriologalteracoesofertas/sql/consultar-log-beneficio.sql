select lg.idbeneficio as "idBeneficio", lg.dados
from logbeneficios lg
where lg.idbeneficio = :idBeneficio::uuid
  and lg.datalog <= :dataAlteracao
order by lg.datalog desc
limit 1
