insert into ramosatividaderequisitos (idrequisito, idramoatividade)
values (:idRequisito::uuid, :idRamoAtividade::text)
