delete from produtosbeneficios where idbeneficio = :idBeneficio::uuid
