delete from marcasbeneficios where idbeneficio = :idBeneficio::uuid
