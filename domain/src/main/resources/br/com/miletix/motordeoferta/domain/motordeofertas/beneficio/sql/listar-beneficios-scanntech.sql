select distinct b.idbeneficio as "idBeneficio", b.codigo, b.descricao,
    o.codigoofertaterceiros as "codigoOfertaTerceiros"
from beneficios b
join beneficiosofertas bo on bo.idbeneficio = b.idbeneficio
join ofertas o on o.idoferta = bo.idoferta
where b.excluido = 'N' and o.excluido = 'N' and o.codigoofertaterceiros is not null
order by b.codigo
