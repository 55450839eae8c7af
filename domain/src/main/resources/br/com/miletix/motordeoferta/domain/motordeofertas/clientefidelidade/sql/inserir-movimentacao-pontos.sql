insert into movimentacaopontos (idpontosmovimentacao, idpontos, pontos, valortransacao, tipo,
    idlancamentovenda, codigocaixa, dataautorizacao)
values (coalesce(nullif(:idPontosMovimentacao::text, '')::uuid, gen_random_uuid()),
    nullif(:idPontos::text, '')::uuid, coalesce(nullif(:pontos::text, '')::numeric, 0),
    nullif(:valorTransacao::text, '')::numeric, :tipo::text, :idLancamentoVenda::text, :codigoCaixa::text,
    cast(nullif(:dataAutorizacao::text, '') as timestamp))
