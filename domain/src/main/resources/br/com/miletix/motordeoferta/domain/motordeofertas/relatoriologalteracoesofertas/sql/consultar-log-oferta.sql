select lg.idoferta as "idOferta", lg.dados
from logofertas lg
where lg.idoferta = :idOferta::uuid
  and lg.datalog <= :dataAlteracao
order by lg.datalog desc
limit 1
