select distinct r.idrequisito as "idRequisito", r.codigo, r.descricao,
    to_char(r.datainicial, 'YYYY-MM-DD') as "dataInicial",
    to_char(r.datafinal, 'YYYY-MM-DD') as "dataFinal",
    o.codigoofertaterceiros as "codigoOfertaTerceiros"
from requisitos r
join requisitosofertas ro on ro.idrequisito = r.idrequisito
join ofertas o on o.idoferta = ro.idoferta
where r.excluido = 'N' and o.excluido = 'N' and o.codigoofertaterceiros is not null
order by r.codigo
