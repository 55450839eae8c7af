select case when count(*) > 0 then 'S' else 'N' end as "tabela"
  from user_tables
 where table_name = upper(:nomeTabela)
