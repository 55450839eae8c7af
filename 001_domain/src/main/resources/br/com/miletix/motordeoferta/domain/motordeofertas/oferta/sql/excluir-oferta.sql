update ofertas set excluido = 'S', dataexclusao = now(), sincronizado = false
where idoferta = :idOferta::uuid
