update movimentacaopontos
set pontos = :pontos::numeric, exportado = false, dataatualizacao = now()
where idpontosmovimentacao = :idPontosMovimentacao::uuid
