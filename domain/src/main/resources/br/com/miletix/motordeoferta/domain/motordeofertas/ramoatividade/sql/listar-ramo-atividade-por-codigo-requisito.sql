select idramoatividade as "idRamoAtividade"
from ramosatividaderequisitos
where idrequisito = :idRequisito::uuid
order by idramoatividade
