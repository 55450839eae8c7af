select chave as "chave", valor as "valor" from parametros
