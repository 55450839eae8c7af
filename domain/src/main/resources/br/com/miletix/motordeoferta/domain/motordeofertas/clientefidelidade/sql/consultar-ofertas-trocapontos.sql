select * from (
    select o.idoferta as "idOferta", o.codigo, o.descricao, o.excluido,
    r.datainicial as "dataInicial", r.datafinal as "dataFinal",
    r.horainicial as "horaInicial", r.horafinal as "horaFinal",
    r.quantidadepontos as "quantidadePontos", r.quantidadelimiteresgate as "quantidadeLimiteResgate",
        (select string_agg(distinct pb.idproduto, ',')
     from beneficiosofertas bo
     join beneficios b on b.idbeneficio = bo.idbeneficio
     join produtosbeneficios pb on pb.idbeneficio = b.idbeneficio
     where bo.idoferta = o.idoferta and pb.idproduto is not null) as "produtosAgg"
    from ofertas o
    join requisitosofertas ro on ro.idoferta = o.idoferta
    join requisitos r on r.idrequisito = ro.idrequisito
    where o.excluido = 'N' and r.excluido = 'N' and r.trocapontos
      and current_date between r.datainicial and r.datafinal
<#if notNull(idEmpresa)>
      and exists (select 1 from filiaisrequisitos f where f.idrequisito = r.idrequisito and f.idempresa = :idEmpresa::text)
</#if>
) t
where t."produtosAgg" is not null
order by t.codigo
