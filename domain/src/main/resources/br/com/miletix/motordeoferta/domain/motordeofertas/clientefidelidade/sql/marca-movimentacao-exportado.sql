update movimentacaopontos set exportado = true
where idpontosmovimentacao = :idPontosMovimentacao::uuid
