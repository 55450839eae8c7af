delete from finalizadorasbeneficios where idbeneficio = :idBeneficio::uuid
