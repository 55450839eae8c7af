delete from categoriasbeneficios where idbeneficio = :idBeneficio::uuid
