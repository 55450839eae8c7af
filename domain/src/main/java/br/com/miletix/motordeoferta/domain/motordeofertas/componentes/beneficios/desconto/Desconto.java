/*
 * Base for the discount calculations. Subclasses compute a line's discount and store the unit
 * discount, the unit percentage and the line total in the product model. The shared methods here
 * compute a line's percentage share of all items and shift an already stored discount up or down
 * by a difference. The adjustment methods read the keys that calcularDesconto writes, so they
 * depend on it having run for the same product first.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.desconto;

import br.com.miletix.motordeoferta.shared.server.Model;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class Desconto {
	protected final static BigDecimal UM_CENTAVO = BigDecimal.valueOf(0.01);
	protected final static BigDecimal CEM = BigDecimal.valueOf(100);
	protected final static int UM_NEGATIVO_INTEIRO = -1;
	protected final static BigDecimal UM_NEGATIVO_BIGDECIMAL = BigDecimal.valueOf(-1);
	
	/**
	 * Scale for stored line totals, default 2. It can be changed through setCasasDecimais and is
	 * used by both adjustment methods and the non-fractional total.
	 */
	protected int casasDecimais = 2;
	
	public abstract BigDecimal calcularDesconto(final Model produto, final BigDecimal valorTotalItens, final BigDecimal percentualItemRepresentaNoTotalItens, final BigDecimal desconto);
	protected abstract BigDecimal calcularDiferencaUnitaria(final BigDecimal diferenca, BigDecimal qtd);
	protected abstract BigDecimal calcularPercentualDescontoUnitario(final BigDecimal preco, final BigDecimal valorDescontoUnitario);
	
	public void ajustarValorDiferencaDescontoParaMais(Model produto, BigDecimal diferenca) {
		BigDecimal qtd = produto.getBigDecimal("quantidade");
		BigDecimal preco = produto.getBigDecimal("preco");
		
		// Any difference below one cent, including zero or a negative value, is raised to 0.01, so
		// every call moves the discount up by at least a cent.
		diferenca = diferenca.compareTo(UM_CENTAVO) < 0 ? UM_CENTAVO : diferenca;

		BigDecimal diferencaUnitaria = calcularDiferencaUnitaria(diferenca, qtd);
		BigDecimal valorDescontoUnitario = produto.getBigDecimal("valorDescontoUnitario").add(diferencaUnitaria);
		// Only the total is rounded to casasDecimais; the unit value keeps the scale of the
		// division.
		BigDecimal valorTotalDesconto = produto.getBigDecimal("valorDescontoTotalItem").add(diferenca).setScale(casasDecimais, RoundingMode.HALF_UP);
		BigDecimal percentualDescontoUnitario = calcularPercentualDescontoUnitario(preco, valorDescontoUnitario);
		
		produto.replace("valorDescontoUnitario", valorDescontoUnitario);
		produto.replace("percentualDescontoUnitario", percentualDescontoUnitario);
		produto.replace("valorDescontoTotalItem", valorTotalDesconto);

	}

	public void ajustarValorDiferencaDescontoParaMenos(Model produto, BigDecimal diferenca) {
		BigDecimal qtd = produto.getBigDecimal("quantidade");
		BigDecimal preco = produto.getBigDecimal("preco");

		// Expects a negative difference and turns it positive, for example -0.02 becomes 0.02. A
		// result below one cent, including a positive input turned negative, is replaced by 0.01
		// before subtracting.
		diferenca = diferenca.multiply(UM_NEGATIVO_BIGDECIMAL);
		diferenca = diferenca.compareTo(UM_CENTAVO) == UM_NEGATIVO_INTEIRO ? UM_CENTAVO : diferenca;

		BigDecimal diferencaUnitaria = calcularDiferencaUnitaria(diferenca, qtd);
		BigDecimal valorDescontoUnitario = produto.getBigDecimal("valorDescontoUnitario").subtract(diferencaUnitaria);
		BigDecimal valorTotalDesconto = produto.getBigDecimal("valorDescontoTotalItem").subtract(diferenca).setScale(casasDecimais, RoundingMode.HALF_UP);
		BigDecimal percentualDescontoUnitario = calcularPercentualDescontoUnitario(preco, valorDescontoUnitario);
		
		produto.replace("valorDescontoUnitario", valorDescontoUnitario);
		produto.replace("percentualDescontoUnitario", percentualDescontoUnitario);
		produto.replace("valorDescontoTotalItem", valorTotalDesconto);
	}
	
	public BigDecimal calcularPercentualItemRepresentaNoValorTotalItens(final Model produto, final BigDecimal valorTotalItens) {
		BigDecimal qtd = produto.getBigDecimal("quantidade");
		BigDecimal valorUnitarioItem = produto.getBigDecimal("preco");
		BigDecimal valorTotalItem = valorUnitarioItem.multiply(qtd);

		// Example: price 5 and quantity 2 against an items total of 40 give 10/40 = 0.250000, then
		// 25.000000. A zero valorTotalItens throws ArithmeticException.
		return valorTotalItem.divide(valorTotalItens, 6, RoundingMode.HALF_UP).multiply(CEM);
	}
	
	public void setCasasDecimais(int casasDecimais) {
		this.casasDecimais = casasDecimais;
	}
}
