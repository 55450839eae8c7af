select u.idusuario::text as "matricula", u.login as "nome", u.senha as "senha"
from usuarios u
where lower(u.login) = lower(:nome::text) and u.ativo
