insert into loginformacoesofertas (idrequisito, descricao, datainicial, datafinal)
values (nullif(:idRequisito::text, '')::uuid, :descricao::text,
    to_date(nullif(:dataInicial::text, ''), case when :dataInicial::text like '%/%' then 'DD/MM/YYYY' else 'YYYY-MM-DD' end),
    to_date(nullif(:dataFinal::text, ''), case when :dataFinal::text like '%/%' then 'DD/MM/YYYY' else 'YYYY-MM-DD' end))
