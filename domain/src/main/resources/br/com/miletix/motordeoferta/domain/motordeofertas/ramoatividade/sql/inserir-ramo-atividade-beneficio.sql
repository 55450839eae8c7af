insert into ramosatividadebeneficios (idbeneficio, idramoatividade)
values (:idBeneficio::uuid, :idRamoAtividade::text)
