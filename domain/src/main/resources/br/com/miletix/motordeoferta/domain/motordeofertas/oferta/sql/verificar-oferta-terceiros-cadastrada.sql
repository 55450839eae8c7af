select count(*)::integer as contador
from ofertas o
where o.excluido = 'N' and o.codigoofertaterceiros = :codigoOfertaTerceiros::text
