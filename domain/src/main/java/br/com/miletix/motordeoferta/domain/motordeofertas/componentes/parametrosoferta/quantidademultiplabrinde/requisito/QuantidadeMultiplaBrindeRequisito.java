/*
 * Works out how many times the requirement side of an offer can be applied. The constructor seeds
 * the count. Each getQuantidadeAtingida call recomputes it, using mediator flags to choose one of
 * three ways: a quantity-value range, any product of a mix, or per product. It then caps the count
 * at the mediator's multiple limit. Subclasses supply the trigger set through
 * getProdutoGatilhoBrinde, and benefit trigger quantities are read from the mediator's benefit
 * set.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.quantidademultiplabrinde.requisito;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.totalizadorproduto.TotalizadorProdutos;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.ChaveProdutoRequisitos;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.brinde.ProdutoGatilhoBrinde;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoGatilhoBrindeDTO;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;

import java.math.BigDecimal;

/**
 * Classe que calcula a quantidade que o requisito pode ser atingido.
 */
public abstract class QuantidadeMultiplaBrindeRequisito {

	protected Mediador mediador;

	protected BigDecimal quantidadeAtingida;

	public QuantidadeMultiplaBrindeRequisito(Mediador mediador) {
		this.mediador = mediador;

		// The sentinel seed is used exactly when the per-product strategy runs, so the first
		// product's smaller count replaces it. With no trigger products the sentinel remains, the
		// multiple limit then cuts it down, and a count of one is set when multiples are off.
		if (!this.isBrindeQuantidadeValor() && !mediador.getQualquerProdutoMixRequisito()) {
			quantidadeAtingida = BigDecimal.valueOf(Double.MAX_VALUE);
		} else {
			quantidadeAtingida = BigDecimal.ZERO;
		}
	}

	public BigDecimal getQuantidadeAtingida() {
		this.calcularQuantidadeAtingida();
		return quantidadeAtingida;
	}

	private void calcularQuantidadeAtingida() {

		if (mediador.getAceitaMultiplaQtdeBrindeBeneficio()) {
			if (isBrindeQuantidadeValor()) {
				calculaMultiplaFaixaQuantidade();
			} else if (mediador.getQualquerProdutoMixRequisito()) {
				calcularMultiplaQuantidadeQualquerProdutoMix();
			} else {
				calcularMultiplaQuantidade();
			}

			// Caps at the configured maximum. For example, a computed 4 with a limit of 2 gives 2.
			if (NumberUtils.eMaior(quantidadeAtingida, mediador.getQuantidadeMultiplaBrindeBeneficio())) {
				quantidadeAtingida = mediador.getQuantidadeMultiplaBrindeBeneficio();
			}

		} else {
			quantidadeAtingida = BigDecimal.ONE;
		}
	}

	private void calculaMultiplaFaixaQuantidade() {

		if (!isBrindeQuantidadeValor()) {
			throw new PCFException(ModelError.GENERAL,
					"Permitido somente para quantidade multipla com faixa de quantidade");
		}

		BigDecimal quantidadeTotal = getProdutoGatilhoBrinde().getSomaQuantidadesProdutosGatilhoRegistrado();
		// Divides the registered trigger quantity by the largest trigger at scale 6, half-up, then
		// truncates. For example, 11 over 4 is 2.75, so 2. A zero divisor makes divide throw
		// ArithmeticException.
		this.quantidadeAtingida = new BigDecimal(quantidadeTotal.divide(
				getProdutoGatilhoBrinde().getMaiorQuantidadeGatilho(), 6, BigDecimal.ROUND_HALF_UP).intValue());
	}

	private void calcularMultiplaQuantidadeQualquerProdutoMix() {

		BigDecimal quantidade = getQuantidadeTotalQualquerProdutoMix();

		BigDecimal quantidadeGatilho = getProdutoGatilhoBrinde().getMaiorQuantidadeGatilho();

		// A single application uses up the requirement trigger plus the benefit triggers, so both
		// are added to the divisor, except for automatic gifts, which use only the requirement trigger.
		if (!mediador.utilizaBrindeAutomatico()) {
			quantidadeGatilho = quantidadeGatilho.add(getQuantidadeGatilhoBeneficio());
		}

		// For example, 12 units over a requirement trigger of 3 plus a benefit trigger of 1 gives
		// 3; with automatic gifts, 12 over 3 gives 4.
		this.quantidadeAtingida = new BigDecimal(quantidade.divide(quantidadeGatilho, 6, BigDecimal.ROUND_HALF_UP)
				.intValue());
	}

	private BigDecimal getQuantidadeTotalQualquerProdutoMix() {
		return getProdutoGatilhoBrinde().getSomaQuantidadesProdutosGatilhoRegistrado();
	}

	private void calcularMultiplaQuantidade() {

		for (ProdutoGatilhoBrindeDTO produto : getProdutoGatilhoBrinde().getProdutosGatilho()) {

			BigDecimal quantidadeProdutos = TotalizadorProdutos.quantidadeTotalProdutoRequisito(produto, mediador);

			BigDecimal quantidadeGatilhoRequisito = produto.getQuantiadeGatilho();

			BigDecimal quantidadeGatilhoTotal = null;

			// Same rule as the mix branch: automatic gifts divide by the requirement trigger
			// alone, others by the requirement trigger plus this product's benefit trigger.
			if (mediador.utilizaBrindeAutomatico()) {
				quantidadeGatilhoTotal = quantidadeGatilhoRequisito;
			} else {
				BigDecimal quantidadeGatilhoBeneficio = getQuantidadeGatilhoBeneficio(produto);
				quantidadeGatilhoTotal = quantidadeGatilhoRequisito.add(quantidadeGatilhoBeneficio);
			}

			// The count is truncated per product, and only smaller results replace the running
			// count, so the least-satisfied product sets the total. For example, counts 4 and 2
			// leave 2.
			int quantidade = quantidadeProdutos.divide(quantidadeGatilhoTotal, 6, BigDecimal.ROUND_HALF_UP).intValue();
			BigDecimal novaQuantidadeAtingida = new BigDecimal(quantidade);

			if (NumberUtils.eMenor(novaQuantidadeAtingida, quantidadeAtingida)) {
				quantidadeAtingida = novaQuantidadeAtingida;
			}
		}
	}

	private BigDecimal getQuantidadeGatilhoBeneficio(ProdutoGatilhoBrindeDTO produto) {
		// Asks the mediator's benefit trigger set for this product's quantity, keyed by the
		// function of a new ChaveProdutoRequisitos.
		ChaveProdutoRequisitos chave = new ChaveProdutoRequisitos(mediador);
		return mediador.getProdutoGatilhoBrindeBeneficio().quantidadeGatilhoBrinde(produto, chave.getFunction());
	}

	private BigDecimal getMaiorQuantidadeGatilhoBeneficio() {

		BigDecimal maiorQuantidade = BigDecimal.ZERO;

		for (ProdutoGatilhoBrindeDTO produto : getProdutoGatilhoBrinde().getProdutosGatilho()) {

			BigDecimal quantidade = getQuantidadeGatilhoBeneficio(produto);

			if (NumberUtils.eMenor(maiorQuantidade, quantidade)) {
				maiorQuantidade = quantidade;
			}
		}

		return maiorQuantidade;
	}

	private BigDecimal getQuantidadeGatilhoBeneficio() {

		BigDecimal quantidadeTotal = BigDecimal.ZERO;

		// Mix benefits use the largest single benefit trigger; otherwise the triggers are summed.
		// For example, 2 and 3 give 3 or 5, and an empty list gives zero.
		if (mediador.getQualquerProdutoMixBeneficio()) {
			quantidadeTotal = getMaiorQuantidadeGatilhoBeneficio();

		} else {
			for (ProdutoGatilhoBrindeDTO produto : getProdutoGatilhoBrinde().getProdutosGatilho()) {
				quantidadeTotal = quantidadeTotal.add(getQuantidadeGatilhoBeneficio(produto));
			}
		}

		return quantidadeTotal;
	}

	protected boolean isBrindeQuantidadeValor() {
		return mediador.isRequisitoBrindeQuantidadeValor();
	}

	/**
	 * Called at every calculation step; both subclasses return a set fixed in their constructors.
	 */
	public abstract ProdutoGatilhoBrinde getProdutoGatilhoBrinde();
}
