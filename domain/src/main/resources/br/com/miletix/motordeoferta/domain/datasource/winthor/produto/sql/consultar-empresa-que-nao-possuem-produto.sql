select f.codigo as "idEmpresa",
       f.razaosocial as "razaoSocial"
  from pcfilial f
 where not exists (select 1 from pcest s where s.codfilial = f.codigo and s.codprod = :idProduto)
 order by f.codigo
