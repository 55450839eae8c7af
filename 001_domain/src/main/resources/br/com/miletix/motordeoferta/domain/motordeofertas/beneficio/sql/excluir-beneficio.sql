update beneficios set excluido = 'S', sincronizado = false
where idbeneficio = :idBeneficio::uuid
