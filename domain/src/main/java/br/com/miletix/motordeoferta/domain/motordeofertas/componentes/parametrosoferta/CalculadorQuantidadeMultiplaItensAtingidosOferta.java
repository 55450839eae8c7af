/*
 * Works out the benefit side of a multiple-quantity offer, and the constructor used decides which
 * path runs. Built with a quantity, it only caps that quantity at the promotion limit times the
 * trigger quantity, and only when the mediator accepts multiple benefit quantities. Built with
 * products, calcularQuantidadesItensMultiplo takes the limit as the quantity to hand out,
 * multiplied by the wholesale multiple when that is enabled. It then spreads that quantity over
 * the products and registers the list under paramGeral.produtosQuantidadeMultiplaItensBeneficio.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CalculadorQuantidadeMultiplaItensAtingidosOferta extends ItensMultiplos implements Parametro {

	public CalculadorQuantidadeMultiplaItensAtingidosOferta(Mediador mediador, BigDecimal quantidadeItensMultiplo) {
		this.mediador = mediador;
		this.quantidadeItensMultiplo = quantidadeItensMultiplo;
	}

	public CalculadorQuantidadeMultiplaItensAtingidosOferta(Mediador mediador, List<ProdutoVendaDTO> produtos) {
		this.mediador = mediador;
		this.produtos = produtos;
		this.produtosRecebemQtdItensMultiplo = new ArrayList<>();
	}

	public BigDecimal calcularQuantidadeItensAtingidosOferta() {
		if (isAceitaMultiplaQtd()) {
			BigDecimal qtdMaximoDeGatilho = calularQtdMaximoDeGatilho();

			if (NumberUtils.eMaior(quantidadeItensMultiplo, qtdMaximoDeGatilho)) {
				// Subtracting the excess leaves exactly qtdMaximoDeGatilho. With a trigger of 3, a
				// limit of 2 and 9 units, the result is 6.
				quantidadeItensMultiplo = quantidadeItensMultiplo.subtract(quantidadeItensMultiplo.subtract(qtdMaximoDeGatilho));
			}
		}
		return quantidadeItensMultiplo;
	}

	private BigDecimal calularQtdMaximoDeGatilho() {
		BigDecimal limitadorPromocao = getLimitadorPromocao();
		if (!ValidatorUtils.isNull(limitadorPromocao) && !NumberUtils.eIgualAZero(limitadorPromocao)) {
			return verificarSeQtdMultiploIgualAZero() ? limitadorPromocao : getQtdGatilhoMultiplo().multiply(limitadorPromocao);
		}
		// With a null or zero limit the maximum is Double.MAX_VALUE, which no realistic quantity
		// exceeds, so the count passes through unchanged.
		return BigDecimal.valueOf(Double.MAX_VALUE);
	}

	@Override
	public void calcularQuantidadesItensMultiplo() {
		quantidadeItensMultiplo = getQuantidadeItensBaseParaRatear();
		ratearQuantidadeEntreOsItens();
		// Registration comes after the split, so the published list is already filled. Instances
		// built with the quantity constructor never reach this point.
		registrarParametro();
	}

	private Boolean isAceitaMultiplaQtd() {
		return mediador.getAceitaMultiplaQtdeBrindeBeneficio();
	}

	private BigDecimal getQtdGatilhoMultiplo() {
		return mediador.getQuantidadeItens();
	}

	private BigDecimal getLimitadorPromocao() {
		return mediador.getQuantidadeMultiplaBrindeBeneficio();
	}

	private boolean verificarSeQtdMultiploIgualAZero() {
		return NumberUtils.eIgualAZero(getQtdGatilhoMultiplo());
	}

	@Override
	protected BigDecimal getQuantidadeItensBaseParaRatear() {
		if (mediador.getUtilizaQuantidadeMultiplaAtacadoBeneficio()) {
			// Example: a limit of 2 with a wholesale multiple of 6 gives 12 units to distribute.
			return getLimitadorPromocao().multiply(mediador.getQuantidadeMultiplaAtacado());
		}
		return getLimitadorPromocao();
	}

	@Override
	public void registrarParametro() {
		mediador.registrar("paramGeral.produtosQuantidadeMultiplaItensBeneficio", this);
	}

	@Override
	public List<ProdutoVendaDTO> getValorParametro() {
		return produtosRecebemQtdItensMultiplo;
	}

}
