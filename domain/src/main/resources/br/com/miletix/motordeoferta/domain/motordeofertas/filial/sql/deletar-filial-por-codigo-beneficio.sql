delete from filiaisbeneficios where idbeneficio = :idBeneficio::uuid
