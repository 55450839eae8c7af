select c.idcupomdesconto as "idCupomDesconto", c.codigo, c.numero, c.idcliente as "idCliente",
    c.cpfcliente as "cpfCliente", c.situacao,
    to_char(c.datainicio, 'YYYY-MM-DD') as "dataInicio",
    to_char(c.datavalidade, 'YYYY-MM-DD') as "dataValidade",
    c.identificadorvenda as "identificadorVenda", c.excluido
from cuponsdesconto c
where (c.sincronizado = false or coalesce(:sincronizarTudo::boolean, false))
  and exists (select 1 from cuponsdescontorequisitos cr
              join filiaisrequisitos f on f.idrequisito = cr.idrequisito
              where cr.idcupomdesconto = c.idcupomdesconto and f.idempresa = :idEmpresa::text)
order by c.codigo
