select o.idoferta as "idOferta", o.codigo as "codigoOferta",
    r.idrequisito as "idRequisito", r.codigo as "codigoRequisito",
    b.idbeneficio as "idBeneficio", b.codigo as "codigoBeneficio"
from cuponsdescontorequisitos cr
join requisitos r on r.idrequisito = cr.idrequisito
join requisitosofertas ro on ro.idrequisito = r.idrequisito
join ofertas o on o.idoferta = ro.idoferta
join beneficiosofertas bo on bo.idoferta = o.idoferta
join beneficios b on b.idbeneficio = bo.idbeneficio
where cr.idcupomdesconto = :idCupomDesconto::uuid
order by o.codigo desc
limit 1
