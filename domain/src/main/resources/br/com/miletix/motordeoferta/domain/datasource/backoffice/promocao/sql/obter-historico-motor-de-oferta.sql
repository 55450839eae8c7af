select h.dadosmotoroferta as "dadosMotorOferta"
from historicomotoroferta h
where h.idlancamentovenda = :idLancamentoVenda::text::uuid
