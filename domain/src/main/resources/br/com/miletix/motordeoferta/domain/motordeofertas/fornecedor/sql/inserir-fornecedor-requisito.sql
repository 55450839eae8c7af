insert into fornecedoresrequisitos (idrequisito, idfornecedor)
values (:idRequisito::uuid, :idFornecedor::text)
