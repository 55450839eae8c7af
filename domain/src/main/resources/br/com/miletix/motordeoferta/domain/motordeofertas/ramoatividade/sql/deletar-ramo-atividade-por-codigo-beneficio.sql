delete from ramosatividadebeneficios where idbeneficio = :idBeneficio::uuid
