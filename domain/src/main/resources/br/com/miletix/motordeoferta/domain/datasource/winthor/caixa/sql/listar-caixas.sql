select c.numcaixa as "idCaixa",
       c.numcaixa as "codigoCaixa",
       c.codfilial as "codigoFilial",
       c.descricao as "descricao"
  from caixas c
 order by c.codfilial, c.numcaixa
