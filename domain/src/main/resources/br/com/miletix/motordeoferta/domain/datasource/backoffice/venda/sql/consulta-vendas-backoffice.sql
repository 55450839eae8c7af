select v.idlancamentovenda::text as "idLancamentoVenda", h.dadosmotoroferta as "dadosMotorOferta",
       case when v.cancelada then 'S' else 'N' end as "cancelado"
from lancamentosvenda v
join historicomotoroferta h on h.idlancamentovenda = v.idlancamentovenda
join clientes c on c.idcliente = v.idcliente and c.fidelidade
where v.datavenda >= :dataInicial::date and v.datavenda < :dataFinal::date + 1
order by v.datavenda
