select r.idrequisito as "idRequisito", r.codigo, r.descricao, r.titulo,
    to_char(r.datainicial, 'YYYY-MM-DD') as "dataInicial",
    to_char(r.datafinal, 'YYYY-MM-DD') as "dataFinal",
    r.horainicial as "horaInicial", r.horafinal as "horaFinal"
from requisitos r
where r.excluido = 'N'
order by r.codigo
