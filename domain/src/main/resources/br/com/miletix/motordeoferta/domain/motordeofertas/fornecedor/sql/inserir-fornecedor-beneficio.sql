insert into fornecedoresbeneficios (idbeneficio, idfornecedor)
values (:idBeneficio::uuid, :idFornecedor::text)
