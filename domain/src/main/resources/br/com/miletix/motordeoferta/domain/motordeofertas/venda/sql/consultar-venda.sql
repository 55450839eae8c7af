select v.idvenda as "idVenda", v.identificadorvenda as "identificadorVenda", v.numerocaixa as "numeroCaixa",
    v.idempresa as "idEmpresa", v.posicaovenda as "posicaoVenda", v.cancelada
from vendas v
where v.identificadorvenda = :identificadorVenda::text
  and v.numerocaixa = :numeroCaixa::text
