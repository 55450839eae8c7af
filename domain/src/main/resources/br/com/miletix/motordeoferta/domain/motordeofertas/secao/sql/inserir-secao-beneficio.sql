insert into secoesbeneficios (idbeneficio, idsecao)
values (:idBeneficio::uuid, :idSecao::text)
