update lancamentosvenda set enviadoterceiros = true where idlancamentovenda = :idLancamentoVenda::text::uuid
