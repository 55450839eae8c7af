insert into ofertas (idoferta, codigo, descricao, codigoofertaterceiros, excluido, dataexclusao, sincronizado)
values (
    coalesce(nullif(:idOferta::text, '')::uuid, gen_random_uuid()),
    :codigo::integer,
    :descricao::text,
    nullif(:codigoOfertaTerceiros::text, ''),
    coalesce(nullif(:excluido::text, ''), 'N'),
    case when :excluido::text = 'S' then now() end,
    false)
