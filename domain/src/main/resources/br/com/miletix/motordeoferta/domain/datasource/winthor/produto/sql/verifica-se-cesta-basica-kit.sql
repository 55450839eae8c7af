select count(*) as "quantidade"
  from pcprodut p
 where p.codprod = :idProduto
   and p.tipomerc in ('CB', 'KT')
