update cuponsdesconto set excluido = 'S', sincronizado = false
where idcupomdesconto = :idCupomDesconto::uuid
