delete from subcategoriasbeneficios where idbeneficio = :idBeneficio::uuid
