select count(*) as "quantidade"
from produtos p
where p.tipo in ('C', 'K')
  and (p.idproduto::text = :idProduto::text or p.idproduto = (select b.idproduto from embalagens b where b.codigobarras = :codigoBarras::text))
