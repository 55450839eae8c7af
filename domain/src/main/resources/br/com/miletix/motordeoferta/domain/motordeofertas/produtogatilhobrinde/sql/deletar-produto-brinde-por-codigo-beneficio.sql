delete from produtosbrindebeneficios where idbeneficio = :idBeneficio::uuid
