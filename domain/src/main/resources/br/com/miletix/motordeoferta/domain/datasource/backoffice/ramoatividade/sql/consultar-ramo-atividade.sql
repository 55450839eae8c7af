select r.idramoatividade::text as "idRamoAtividade", r.descricao as "descricao"
from ramosatividade r
order by r.descricao
