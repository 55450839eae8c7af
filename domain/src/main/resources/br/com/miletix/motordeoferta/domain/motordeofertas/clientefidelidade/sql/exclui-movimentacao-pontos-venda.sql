delete from movimentacaopontos where idpontosmovimentacao = :idPontosMovimentacao::uuid
