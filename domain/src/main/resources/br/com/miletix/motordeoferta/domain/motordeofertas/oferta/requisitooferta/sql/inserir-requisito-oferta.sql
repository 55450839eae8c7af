insert into requisitosofertas (idoferta, idrequisito)
values (:idOferta::uuid, :idRequisito::uuid)
