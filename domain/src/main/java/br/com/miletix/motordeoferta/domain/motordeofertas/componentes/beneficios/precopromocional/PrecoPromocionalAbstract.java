/*
 * Holds the state shared by promotional-price calculations: the selected sale products, the
 * configured promotional products, the mediator, a product-key matcher built from that mediator,
 * and the ParametrosBs instance. Everything is fixed at construction, so subclasses can read it
 * directly.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.precopromocional;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.ChaveProdutoBeneficios;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoValorMultiploDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import java.util.List;

public abstract class PrecoPromocionalAbstract {
	protected List<ProdutoVendaDTO> produtosSelecionados = null;
	protected List<ProdutoValorMultiploDTO> produtosPrecoPromocional = null;
	protected ChaveProdutoBeneficios chaveProduto = null;
	protected Mediador mediador;
	protected ParametrosBs parametrosBs = null;
	
	public PrecoPromocionalAbstract(List<ProdutoVendaDTO> produtosSelecionados, List<ProdutoValorMultiploDTO> produtosPrecoPromocional, Mediador mediador) {
		this.produtosSelecionados = produtosSelecionados;
		this.produtosPrecoPromocional = produtosPrecoPromocional;
		this.mediador  = mediador;
		// The key matcher is built from the same mediator that is passed in, so products are
		// compared under that mediator's settings.
		this.chaveProduto = new ChaveProdutoBeneficios(mediador);
		// The parameters are fetched once, when the calculation is created.
		this.parametrosBs = ParametrosBs.obterInstancia();
	}
}
