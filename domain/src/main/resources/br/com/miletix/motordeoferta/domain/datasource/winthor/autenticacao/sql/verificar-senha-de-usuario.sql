select e.matricula as "matricula",
       e.usuariobd as "nome",
       e.senhabd as "senha"
  from pcempr e
 where upper(e.usuariobd) = upper(:nome)
