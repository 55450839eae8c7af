select v.idlancamentovenda as "idLancamentoVenda",
       v.datavenda as "dataVenda",
       h.dadosmotoroferta as "dadosMotorOferta"
  from lancamentosvenda v
  join historicomotoroferta h on h.idlancamentovenda = v.idlancamentovenda
 where v.cancelada = 'N'
   and trunc(v.datavenda) between :dataInicial and :dataFinal
 order by v.idlancamentovenda
