select nextval('seq_codigobarras_trocapontos')::text as codigo
