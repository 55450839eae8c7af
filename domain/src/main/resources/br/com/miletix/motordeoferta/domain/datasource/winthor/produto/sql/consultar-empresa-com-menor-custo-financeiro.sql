select s.codfilial as "idEmpresa",
       f.razaosocial as "razaoSocial",
       s.custofin as "custoFinanceiro"
  from pcest s
  join pcfilial f on f.codigo = s.codfilial
 where s.codprod = :idProduto
 order by s.custofin, s.codfilial
 fetch first 1 rows only
