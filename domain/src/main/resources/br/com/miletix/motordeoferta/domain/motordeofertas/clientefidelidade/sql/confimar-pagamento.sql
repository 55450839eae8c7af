update movimentacaopontos
set tipo = 'UTILIZADO', exportado = false, dataatualizacao = now()
where idpontosmovimentacao = :idPontosMovimentacao::uuid
