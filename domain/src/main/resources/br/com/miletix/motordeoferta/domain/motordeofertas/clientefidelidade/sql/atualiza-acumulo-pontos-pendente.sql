update movimentacaopontos
set tipo = 'GERADO', exportado = false, dataatualizacao = now()
where idpontosmovimentacao = :idPontosMovimentacao::uuid
  and tipo = 'PENDENTE'
