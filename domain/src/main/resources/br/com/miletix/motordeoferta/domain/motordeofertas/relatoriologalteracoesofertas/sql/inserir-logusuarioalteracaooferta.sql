insert into logusuarioalteracaooferta (idoferta, idrequisito, idbeneficio, nome, matricula)
values (nullif(:idOferta::text, '')::uuid, nullif(:idRequisito::text, '')::uuid,
    nullif(:idBeneficio::text, '')::uuid, :nome::text, :matricula::text)
