insert into impressoestrocapontos (id, idoferta, codigobarras, quantidaderesgate)
values (coalesce(nullif(:id::text, '')::uuid, gen_random_uuid()), :idOferta::uuid, :codigoBarras::text,
    coalesce(nullif(:quantidadeResgate::text, '')::numeric, 0))
