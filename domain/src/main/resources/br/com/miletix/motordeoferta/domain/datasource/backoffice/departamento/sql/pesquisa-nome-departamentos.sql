select d.descricao as "descricao"
from departamentos d
where d.iddepartamento::text = :codigo::text
