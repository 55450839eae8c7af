select o.idoferta as "idOferta", o.codigo, o.descricao, o.excluido,
    r.datainicial as "dataInicial", r.datafinal as "dataFinal",
    r.horainicial as "horaInicial", r.horafinal as "horaFinal",
    r.quantidadepontos as "quantidadePontos", r.quantidadelimiteresgate as "quantidadeLimiteResgate",
    i.quantidaderesgate as "quantidadeResgate",
    coalesce((select string_agg(distinct pb.idproduto, ',')
     from beneficiosofertas bo
     join beneficios b on b.idbeneficio = bo.idbeneficio
     join produtosbeneficios pb on pb.idbeneficio = b.idbeneficio
     where bo.idoferta = o.idoferta and pb.idproduto is not null), '') as "produtosAgg"
from impressoestrocapontos i
join ofertas o on o.idoferta = i.idoferta
join requisitosofertas ro on ro.idoferta = o.idoferta
join requisitos r on r.idrequisito = ro.idrequisito and r.trocapontos
where i.codigobarras = case when length(:codigoBarras::text) = 13 then ltrim(left(:codigoBarras::text, 12), '0')
                            else ltrim(:codigoBarras::text, '0') end
order by o.codigo
