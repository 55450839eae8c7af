select l.nome, l.matricula, l.dataalteracao as "dataAlteracao",
    coalesce(o.descricao, r.descricao, b.descricao) as descricao, o.codigo,
    l.idoferta as "idOferta", l.idrequisito as "idRequisito", l.idbeneficio as "idBeneficio"
from logusuarioalteracaooferta l
left join ofertas o on o.idoferta = l.idoferta
left join requisitos r on r.idrequisito = l.idrequisito
left join beneficios b on b.idbeneficio = l.idbeneficio
where 1 = 1
<#if notNull(dataInicial)>
  and l.dataalteracao >= to_date(:dataInicial::text, case when :dataInicial::text like '%/%' then 'DD/MM/YYYY' else 'YYYY-MM-DD' end)
</#if>
<#if notNull(dataFinal)>
  and l.dataalteracao < to_date(:dataFinal::text, case when :dataFinal::text like '%/%' then 'DD/MM/YYYY' else 'YYYY-MM-DD' end) + 1
</#if>
<#if notNull(codigo)>
  and o.codigo = :codigo::integer
</#if>
order by l.dataalteracao
