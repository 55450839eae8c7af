select b.idbeneficio as "idBeneficio", b.codigo, b.descricao, b.titulo
from beneficios b
where b.excluido = 'N'
order by b.codigo
