update movimentacaopontos
set tipo = 'ESTORNO', exportado = false, dataatualizacao = now()
where idpontosmovimentacao = :idPontosMovimentacao::uuid
