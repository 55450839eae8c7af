select greatest(nextval('seq_codigo_cupom_desconto'),
    (select coalesce(max(c.codigo::bigint), 0) + 1 from cuponsdesconto c where c.codigo ~ '^[0-9]{1,18}$'))::text as codigo
