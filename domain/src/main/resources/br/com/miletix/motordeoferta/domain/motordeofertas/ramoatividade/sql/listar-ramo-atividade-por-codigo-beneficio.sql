select idramoatividade as "idRamoAtividade"
from ramosatividadebeneficios
where idbeneficio = :idBeneficio::uuid
order by idramoatividade
