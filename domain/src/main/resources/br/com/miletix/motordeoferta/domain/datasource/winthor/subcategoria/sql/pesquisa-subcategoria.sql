select s.codsubcategoria as "idSubcategoria",
       s.codcategoria as "idCategoria",
       s.subcategoria as "descricao"
  from pcsubcategoria s
 where instr(',' || replace(replace(:idsCategorias, '''', ''), ' ', '') || ',', ',' || s.codcategoria || ',') > 0
 order by s.subcategoria
