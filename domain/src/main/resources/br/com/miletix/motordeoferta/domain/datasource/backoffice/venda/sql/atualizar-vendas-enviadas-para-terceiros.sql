update lancamentosvenda set enviadoterceiros = true where idlancamentovenda::text = :idLancamentoVenda::text
