delete from precospromocionaisbeneficios where idbeneficio = :idBeneficio::uuid
