insert into secoesrequisitos (idrequisito, idsecao)
values (:idRequisito::uuid, :idSecao::text)
