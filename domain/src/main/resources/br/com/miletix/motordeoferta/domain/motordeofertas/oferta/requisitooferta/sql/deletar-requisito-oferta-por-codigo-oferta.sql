delete from requisitosofertas where idoferta = :idOferta::uuid
