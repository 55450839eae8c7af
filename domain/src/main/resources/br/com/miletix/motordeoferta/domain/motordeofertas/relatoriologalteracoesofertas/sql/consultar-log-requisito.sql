select lg.idrequisito as "idRequisito", lg.dados
from logrequisitos lg
where lg.idrequisito = :idRequisito::uuid
  and lg.datalog <= :dataAlteracao
order by lg.datalog desc
limit 1
