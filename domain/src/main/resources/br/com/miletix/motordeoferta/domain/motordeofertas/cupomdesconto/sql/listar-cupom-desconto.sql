select c.idcupomdesconto as "idCupomDesconto", c.codigo, c.numero, c.idcliente as "idCliente",
    c.cpfcliente as "cpfCliente", c.situacao,
    to_char(c.datainicio, 'YYYY-MM-DD') as "dataInicio",
    to_char(c.datavalidade, 'YYYY-MM-DD') as "dataValidade",
    c.identificadorvenda as "identificadorVenda", c.excluido
from cuponsdesconto c
where c.excluido = 'N'
order by c.datacadastro desc
