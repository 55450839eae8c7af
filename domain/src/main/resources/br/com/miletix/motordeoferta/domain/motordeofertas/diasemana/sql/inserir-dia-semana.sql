insert into diassemanarequisitos (idrequisito, codigodia)
values (:idRequisito::uuid, :codigoDia::integer)
