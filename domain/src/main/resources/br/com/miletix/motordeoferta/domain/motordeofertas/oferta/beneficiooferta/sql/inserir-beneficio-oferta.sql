insert into beneficiosofertas (idoferta, idbeneficio)
values (:idOferta::uuid, :idBeneficio::uuid)
