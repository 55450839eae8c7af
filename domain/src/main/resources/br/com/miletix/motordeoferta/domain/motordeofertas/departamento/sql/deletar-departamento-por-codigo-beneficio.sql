delete from departamentosbeneficios where idbeneficio = :idBeneficio::uuid
