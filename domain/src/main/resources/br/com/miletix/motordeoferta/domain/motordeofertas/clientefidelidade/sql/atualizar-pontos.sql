update pontosclientes
set pontos = pontos + coalesce(nullif(:pontos::text, '')::numeric, 0), dataatualizacao = now()
where idpontos = :idPontos::uuid
