delete from beneficiosofertas where idoferta = :idOferta::uuid
