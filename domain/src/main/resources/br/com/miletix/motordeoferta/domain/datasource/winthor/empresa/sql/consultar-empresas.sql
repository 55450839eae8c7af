select f.codigo as "idEmpresa",
       f.codigo as "codigo",
       f.razaosocial as "razaoSocial",
       f.fantasia as "nomeFantasia",
       f.cgc as "cnpj"
  from pcfilial f
 order by f.codigo
