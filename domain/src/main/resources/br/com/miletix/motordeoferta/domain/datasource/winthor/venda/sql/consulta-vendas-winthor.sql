select v.idlancamentovenda as "idLancamentoVenda",
       v.cancelada as "cancelado",
       h.dadosmotoroferta as "dadosMotorOferta"
  from lancamentosvenda v
  join historicomotoroferta h on h.idlancamentovenda = v.idlancamentovenda
 where trunc(v.datavenda) between :dataInicial and :dataFinal
 order by v.datavenda
