delete from fornecedoresbeneficios where idbeneficio = :idBeneficio::uuid
