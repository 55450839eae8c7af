select c.codigo::text as "codigoCaixa", c.descricao as "descricao", c.idempresa::text as "codigoFilial", e.nomefantasia as "descricaoFilial"
from caixas c
join empresas e on e.idempresa = c.idempresa
order by c.codigo
