delete from secoesbeneficios where idbeneficio = :idBeneficio::uuid
