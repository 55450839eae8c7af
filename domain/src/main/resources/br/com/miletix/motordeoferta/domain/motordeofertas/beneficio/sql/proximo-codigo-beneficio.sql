select coalesce(max(codigo), 0) + 1 as codigo from beneficios
