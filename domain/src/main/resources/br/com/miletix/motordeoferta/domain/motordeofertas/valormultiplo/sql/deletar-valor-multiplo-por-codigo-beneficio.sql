delete from valoresmultiplosbeneficios where idbeneficio = :idBeneficio::uuid
