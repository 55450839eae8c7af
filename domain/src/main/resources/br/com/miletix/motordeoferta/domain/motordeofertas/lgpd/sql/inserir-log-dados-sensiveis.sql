insert into logsdadossensiveis (descricao, dadoconsultado, tabela, matricula, rotina, codigocliente, datahoraconsulta, datahorausodado)
values (:descricao::varchar, :dadoConsultado::varchar, :tabela::varchar, :matricula::varchar, :rotina::varchar,
        :codigoCliente::varchar, :dataHoraConsulta::timestamp, :dataHoraUsoDado::timestamp)
