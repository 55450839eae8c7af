select g.idfinalizadora::text as "codigoFinalizadora", f.descricao as "descricao", g.valor as "valor"
from lancamentosvendapagamento g
join finalizadoras f on f.idfinalizadora = g.idfinalizadora
where g.idlancamentovenda = :idLancamentoVenda::text::uuid
order by g.idfinalizadora
