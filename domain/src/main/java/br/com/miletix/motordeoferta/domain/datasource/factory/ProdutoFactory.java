package br.com.miletix.motordeoferta.domain.datasource.factory;

import br.com.miletix.motordeoferta.domain.datasource.ProdutoBs;
import br.com.miletix.motordeoferta.domain.datasource.backoffice.produto.ProdutoBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.produto.ProdutoWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class ProdutoFactory {

    @Autowired
	private ParametrosBs parametrosBs;
    @Autowired
	private ProdutoWinthorBs produtoWinthorBs;
    @Autowired
	private ProdutoBackofficeBs produtoBackofficeBs;
	
	/**
	 * Returns the product source for the current parameters. WELMEREN PDV is checked first, so the
	 * backoffice implementation wins when both flags are set.
	 */
	public ProdutoBs getInstance(){
		if (parametrosBs.isWelmerenPDV()) {
			return produtoBackofficeBs;
		} else if (parametrosBs.isWinthor()) {
			return produtoWinthorBs;
		} else {
			// There is no default implementation: an undefined source throws here.
			throw new RuntimeException("Configuração de fonte de dados inválida ou não definida");
		}
	}
}
