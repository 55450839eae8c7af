select c.codcategoria as "idCategoria",
       c.codsec as "idSecao",
       c.categoria as "descricao"
  from pccategoria c
 where instr(',' || replace(replace(:idsSecoes, '''', ''), ' ', '') || ',', ',' || c.codsec || ',') > 0
 order by c.categoria
