/*
 * Spreads an order-level discount over one product line, working per unit first. The line's share
 * percentage is divided by the quantity, applied to the discount to get the unit discount, and
 * that unit discount is capped one cent below the price. The line total is the unit discount times
 * the quantity, rounded to casasDecimais places. The results go into the product model under the
 * same three keys that the fractional calculation uses.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.desconto;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CalculaDescontoItemNaoFracionado extends Desconto{

	@Override
	public BigDecimal calcularDesconto(final Model produto, final BigDecimal valorTotalItens, final BigDecimal percentualItemRepresentaNoTotalItens, final BigDecimal desconto) {
		BigDecimal preco = produto.getBigDecimal("preco");
		BigDecimal qtd   = produto.getBigDecimal("quantidade");
		
		// Example: share 30 and quantity 3 give 10.000000 per unit. With discount 50 the unit
		// discount is 5.000000; with price 4 it is capped to 3.99, giving a total of 3.99*3 =
		// 11.97.
		BigDecimal percentualUnitarioPrecoVendaSobreValorTotal = calcularPercentualUnitarioPrecoVendaSobreValorTotal(percentualItemRepresentaNoTotalItens, qtd);
		// The unit discount is computed before the total, so the one-cent cap also limits the line
		// total.
		BigDecimal valorDescontoUnitario = calcularDescontoUnitario(preco, desconto, percentualUnitarioPrecoVendaSobreValorTotal);
		BigDecimal percentualDescontoUnitario = calcularPercentualDescontoUnitario(preco, valorDescontoUnitario);
		BigDecimal valorTotalDesconto = calcularValorTotalDescontoItem(qtd, valorDescontoUnitario);
		
		produto.put("valorDescontoUnitario", valorDescontoUnitario);
		produto.put("percentualDescontoUnitario", percentualDescontoUnitario);
		produto.put("valorDescontoTotalItem", valorTotalDesconto);

		return valorTotalDesconto;
	}

	private BigDecimal calcularValorTotalDescontoItem(BigDecimal qtd, BigDecimal valorDescontoUnitario) {
		// This is the only rounding to casasDecimais, so the total can differ by cents from share
		// times discount. The difference can be absorbed later through the adjustment methods of
		// Desconto.
		return valorDescontoUnitario.multiply(qtd).setScale(casasDecimais, RoundingMode.HALF_UP);
	}

	private BigDecimal calcularPercentualUnitarioPrecoVendaSobreValorTotal(BigDecimal percentual, BigDecimal qtd) {
		// Divides with six decimals; a zero quantity throws ArithmeticException.
		return percentual.divide(qtd, 6, RoundingMode.HALF_UP);
	}

	private BigDecimal calcularDescontoUnitario(BigDecimal preco, BigDecimal desconto, BigDecimal percentual) {
		BigDecimal valorDescontoUnitario = (percentual.multiply(desconto)).divide(CEM, 6, RoundingMode.HALF_UP);
		
		if(NumberUtils.eMaiorOuIgual(valorDescontoUnitario,preco)) {
			return preco.subtract(UM_CENTAVO);	
		}
		
		return valorDescontoUnitario;
	}

	@Override
	protected BigDecimal calcularPercentualDescontoUnitario(BigDecimal preco, BigDecimal valorDescontoUnitario) {
		if(NumberUtils.eMaiorOuIgual(valorDescontoUnitario,preco)) {
			BigDecimal diferenca = preco.subtract(UM_CENTAVO);
			return diferenca.multiply(CEM).divide(preco, 6, RoundingMode.HALF_UP);
		} 
		 
		// When the unit discount is below the price, the percentage is the unit discount divided
		// by the price (six decimals) times 100.
		return (valorDescontoUnitario.divide(preco, 6, RoundingMode.HALF_UP)).multiply(CEM);
	}

	@Override
	public BigDecimal calcularDiferencaUnitaria(BigDecimal diferenca, BigDecimal qtd) {
		return diferenca.divide(qtd, 6, RoundingMode.HALF_UP);
	}
}
