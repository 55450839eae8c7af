select r.idrequisito as "idRequisito", r.codigo, r.descricao
from requisitos r
join cuponsdescontorequisitos c on c.idrequisito = r.idrequisito
where r.excluido = 'N' and c.idcupomdesconto = :idCupomDesconto::uuid
