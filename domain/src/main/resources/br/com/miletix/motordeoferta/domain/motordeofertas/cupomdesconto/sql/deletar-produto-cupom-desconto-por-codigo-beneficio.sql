delete from produtoscupomdescontobeneficios where idbeneficio = :idBeneficio::uuid
