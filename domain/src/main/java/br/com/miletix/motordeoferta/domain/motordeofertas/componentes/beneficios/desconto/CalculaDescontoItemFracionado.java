/*
 * Spreads an order-level discount over one product line whose quantity may be fractional. The
 * line's share percentage of the discount becomes the line total. That total is divided by the
 * quantity to get the unit discount, and the unit discount is then turned into a percentage of the
 * price. All three values are written back into the product model. Each step caps its result one
 * cent below the amount it discounts, so the line never becomes free.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.desconto;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CalculaDescontoItemFracionado extends Desconto {

	@Override
	public BigDecimal calcularDesconto(final Model produto, final BigDecimal valorTotalItens, final BigDecimal percentualItemRepresentaNoTotalItens, final BigDecimal desconto) {
		BigDecimal preco = produto.getBigDecimal("preco");
		BigDecimal qtd   = produto.getBigDecimal("quantidade");
		
		// Example: share 25 and discount 40 give 25*40/100 = 10.000000. With price 3 and quantity
		// 2 the line is worth 6, so the cap returns 5.99.
		BigDecimal valorTotalDesconto = calcularValorTotalDescontoItem(preco, qtd, percentualItemRepresentaNoTotalItens, desconto);
		// Continuing the example, 5.99/2 = 2.995000, which is below the price of 3 and is kept.
		BigDecimal valorDescontoUnitario = calcularDescontoUnitario(preco, qtd, valorTotalDesconto);
		BigDecimal percentualDescontoUnitario = calcularPercentualDescontoUnitario(preco, valorDescontoUnitario);
		
		produto.put("valorDescontoUnitario", valorDescontoUnitario);
		produto.put("percentualDescontoUnitario", percentualDescontoUnitario);
		produto.put("valorDescontoTotalItem", valorTotalDesconto);

		return valorTotalDesconto;
	}

	private BigDecimal calcularDescontoUnitario(BigDecimal preco, BigDecimal qtd, BigDecimal valorTotalDesconto) {
		BigDecimal valorDescontoUnitario = valorTotalDesconto.divide(qtd, 6, RoundingMode.HALF_UP);
		
		if(NumberUtils.eMaiorOuIgual(valorDescontoUnitario,preco)) {
			return preco.subtract(UM_CENTAVO);	
		}
		
		return valorDescontoUnitario;
	}

	private BigDecimal calcularValorTotalDescontoItem(BigDecimal preco, BigDecimal qtd, BigDecimal percentual, BigDecimal desconto) {
		// The percentage is multiplied before dividing by CEM, so the six-decimal rounding happens
		// only once.
		BigDecimal valorTotalDesconto = percentual.multiply(desconto).divide(CEM, 6, RoundingMode.HALF_UP);
		BigDecimal valorTotalItem = preco.multiply(qtd);

		if(NumberUtils.eMaiorOuIgual(valorTotalDesconto,valorTotalItem)) {
			return valorTotalItem.subtract(UM_CENTAVO);	
		}

		return valorTotalDesconto;
	}
	
	@Override
	protected BigDecimal calcularPercentualDescontoUnitario(BigDecimal preco, BigDecimal valorDescontoUnitario) {
		if(NumberUtils.eMaiorOuIgual(valorDescontoUnitario,preco)) {
			BigDecimal diferenca = preco.subtract(UM_CENTAVO);
			return diferenca.multiply(CEM).divide(preco, 6, RoundingMode.HALF_UP);
		} 
		 
		// Divides before multiplying, so a unit discount of 0.5 on price 3 becomes 0.166667 and
		// then 16.666700.
		return (valorDescontoUnitario.divide(preco, 6, RoundingMode.HALF_UP)).multiply(CEM);
	}
	
	@Override
	public BigDecimal calcularDiferencaUnitaria(BigDecimal diferenca, BigDecimal qtd) {
		// A zero quantity throws ArithmeticException.
		return diferenca.divide(qtd, 6, RoundingMode.HALF_UP);
	}
}
