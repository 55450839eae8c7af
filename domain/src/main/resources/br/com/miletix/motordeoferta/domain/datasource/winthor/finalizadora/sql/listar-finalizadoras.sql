select c.codcob as "idFinalizadora",
       c.codcob as "codigo",
       c.cobranca as "descricao"
  from pccob c
 order by c.cobranca
