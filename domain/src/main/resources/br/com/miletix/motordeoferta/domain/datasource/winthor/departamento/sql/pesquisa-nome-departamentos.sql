select d.descricao as "descricao"
  from pcdepto d
 where d.codepto = :codigo
