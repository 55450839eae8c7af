select o.idoferta as "idOferta", o.codigo, o.descricao
from ofertas o
where o.excluido = 'N'
  and exists (select 1 from requisitosofertas ro
              join requisitos r on r.idrequisito = ro.idrequisito
              where ro.idoferta = o.idoferta and r.excluido = 'N'
                and cast(:dataReferencia as date) between r.datainicial and r.datafinal)
  and exists (select 1 from beneficiosofertas bo
              join beneficios b on b.idbeneficio = bo.idbeneficio
              where bo.idoferta = o.idoferta and b.excluido = 'N')
order by o.codigo
