select a.codativ as "idRamoAtividade",
       a.codativ as "codigo",
       a.ramo as "descricao"
  from pcativi a
 order by a.ramo
