delete from clientesbeneficios where idbeneficio = :idBeneficio::uuid
