select e.idempresa::text as "idEmpresa", e.nomefantasia as "razaoSocial"
from empresas e
where not exists (select 1 from produtosempresas pe where pe.idempresa = e.idempresa and pe.idproduto::text = :idProduto::text)
order by e.idempresa
