select ro.idoferta as "idOferta", ro.idrequisito as "idRequisito", r.codigo, r.descricao
from requisitosofertas ro
join requisitos r on r.idrequisito = ro.idrequisito
where ro.idoferta = :idOferta::uuid
order by r.codigo
