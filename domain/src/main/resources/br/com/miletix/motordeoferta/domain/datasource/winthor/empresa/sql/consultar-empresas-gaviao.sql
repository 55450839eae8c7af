select f.codigo as "codigoFilial",
       f.razaosocial as "razaoSocial",
       f.cgc as "cnpj"
  from pcfilial f
 where f.codigo = :codigoFilial
