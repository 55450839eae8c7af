package br.com.miletix.motordeoferta.domain.motordeofertas.parametros;

import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Esta classe trata o parâmetro Desconto Finalizadora
 *
 */
public class ParametroDescontoFinalizadora {

	private Mediador mediador;
	private ProdutoVendaDTO produto;
	private ParametrosBs parametrosBs;

	/**
	 * Construtor padrão da classe
	 * 
	 * @param mediador
	 *            Objeto que representa a Mediador contendo o requisito Usa
	 *            Finalizadora true/false
	 * @param produto
	 *            Objeto que representa o ProdutoVendaDTO contendo o Percentual do
	 *            desconto as alterações de preço e o Histórico das alterações de preço
	 */
	public ParametroDescontoFinalizadora(Mediador mediador, ProdutoVendaDTO produto) {
		this.mediador = mediador;
		this.produto = produto;
		// The flags checked in processar are read from this instance.
		this.parametrosBs = ParametrosBs.obterInstancia();
	}

	/**
	 * Processa o parâmetro Desconto Finalizadora de acordo com a configuração
	 * contida no ParametrosBs, conforme a seguir:<br><br>
	 *
	 * Se o produto já recebeu desconto da finalizadora e a oferta não utiliza finalizadora, retorna false.<br><br>
	 *
	 * Se o produto teve alterações, a oferta utiliza finalizadora e o produto ainda não recebeu desconto da finalizadora:<br>
	 *		1. Com o parâmetro Não Aplicar Desconto da Finalizadora ATIVADO, retorna false<br>
	 *		2. Com o parâmetro Sobrepor Demais Descontos ATIVADO, retira os descontos das ofertas do tipo "D" e as remove do histórico<br>
	 *		3. Marca o produto como tendo utilizado desconto da finalizadora<br><br>
	 */
	public boolean processar() {

		// An earlier finalizadora discount on the product blocks any offer that does not use the
		// finalizadora.
		if (produtoRecebeuDescontoFinalizadora() && !ofertaUtilizaFinalizadora()) {
			return false;
		}

		// Only the first finalizadora offer on an already changed product goes through this block;
		// products without changes pass straight to true.
		if ((produtoTeveAlteracoes() && ofertaUtilizaFinalizadora()) && !produtoRecebeuDescontoFinalizadora()) {

			if (parametrosBs.naoAplicarDescontoFinalizadoraSeProdutoJaRecebeuDesconto()) {
				return false;
			}

			if (parametrosBs.sobreporOutrosDescontosAoAplicarDescontoFinallizadora()) {

				AlteracaoProdutoDTO alteracoesProduto = this.produto.getAlteracoes();
				List<OfertaProdutoDTO> historico = alteracoesProduto.getHistorico();
				List<OfertaProdutoDTO> aRemover = new ArrayList<>();

				// Entries are collected and removed after the loop so the history list is not
				// changed while it is being iterated.
				for (OfertaProdutoDTO alteracaoOferta : historico) {
					if ("D".equals(alteracaoOferta.getTipoOferta())) {
						// Undoing an offer subtracts its amounts from the totals, e.g. a total
						// discount of 10.00 with a 3.00 type D entry leaves 7.00, and 15 percent
						// minus 5 leaves 10.
						ajustarDescontoVenda(alteracoesProduto, alteracaoOferta);
						ajustarPercentualDescontoVenda(alteracoesProduto, alteracaoOferta);
						aRemover.add(alteracaoOferta);
					}
				}
				Utils.removerTodos(historico, aRemover);
			}

			// This value is always true inside this block, so later calls see the product as
			// already discounted.
			produto.setUtilizouDescontoFinalizadora(ofertaUtilizaFinalizadora());
		}

		return true;
	}

	private void ajustarPercentualDescontoVenda(AlteracaoProdutoDTO alteracoesVenda, OfertaProdutoDTO alteracaoOferta) {
		BigDecimal percentualDesconto = alteracoesVenda.getPercentualDesconto()
				.subtract(alteracaoOferta.getPercentualDesconto());
		alteracoesVenda.setPercentualDesconto(percentualDesconto);
	}

	private void ajustarDescontoVenda(AlteracaoProdutoDTO alteracoesVenda, OfertaProdutoDTO alteracaoOferta) {
		BigDecimal valorTotalDesconto = alteracoesVenda.getValorDesconto().subtract(alteracaoOferta.getValorDesconto());
		alteracoesVenda.setValorDesconto(valorTotalDesconto);
	}

	private Boolean produtoTeveAlteracoes() {
		return this.produto.getAlteracoes().houveAlteracao();
	}

	private boolean ofertaUtilizaFinalizadora() {
		return this.mediador.getRequisitoUsaFinalizadora();
	}

	private Boolean produtoRecebeuDescontoFinalizadora() {
		return this.produto.isUtilizouDescontoFinalizadora();
	}

}
