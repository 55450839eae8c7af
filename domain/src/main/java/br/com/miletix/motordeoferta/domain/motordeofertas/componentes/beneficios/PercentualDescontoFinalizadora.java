/*
 * Applies a percentage discount computed on the amount paid with each payment method of the sale
 * that the offer accepts, and spreads that money across the selected products. aplicaAlteracao
 * resets the totalizer, runs the multiple-quantity calculators and hands each payment method to
 * aplicarDescontoFinalizadora. That method turns the paid amount into a discount and has
 * CalculaDescontoRateado split it into a quantity and a value per product. It then matches each
 * share back to its product by sequence number, appends a history entry, adds the discount to the
 * payment method and refreshes the product's summary totals.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.alteracoes.Alteracoes;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.AlteraVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.CalculadorQuantidadeMultiplaItens;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.CalculadorQuantidadeMultiplaItensAtingidosOferta;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.TotalizadorDescontosProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.FinalizadoraDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametroDescontoFinalizadora;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Processamento do beneficio de percentual por finalizadora
 */
public class PercentualDescontoFinalizadora extends Componente implements AlteraVenda, Parametro {

	/**
	 * Has scale 1. Division by it always terminates, and products with it carry an extra decimal,
	 * e.g. 0.100000 × 100.0 = 10.0000000.
	 */
	private static final BigDecimal CEM = new BigDecimal("100.0");
	/**
	 * Set to null when the configured value is zero, so alteracaoConfigurada returns false.
	 */
	private String percentualDescontoOferta;
	/**
	 * Reassigned in aplicaAlteracao and again before each accepted payment method's products are
	 * processed, so recorded quantities accumulate only within one payment method's pass.
	 */
	private TotalizadorDescontosProduto totalizadorDescontosProduto;
	private ParametrosBs parametrosBs = ParametrosBs.obterInstancia();

	public PercentualDescontoFinalizadora(Model model, Mediador mediador) {
		super(model, mediador);
		this.processaModel();
		this.registrarParametro();
	}

	/**
	 * Efetua o processamento do model
	 */
	@Override
	public void processaModel() {
		percentualDescontoOferta = getModel().getString("percentualDesconto");
		
		//Não existe beneficio quando desconto igual a zero 
		if (NumberUtils.eIgualAZero(NumberUtils.strToBig(percentualDescontoOferta))) {
			percentualDescontoOferta = null;
		}
	}

	/**
	* Informa se um beneficio foi configurado
	*/
	@Override
	public boolean alteracaoConfigurada() {
		return ValidatorUtils.notEmpty(percentualDescontoOferta);
	}

	/**
	 * Calcula o desconto em cima do produto(s) elegivel para receber o desconto
	 * 
	 * O desconto e calculado sobre o valor pago em cada finalizadora da oferta
	 * e rateado entre os produtos selecionados
	 *  
	 * @param produtosSelecionados 
	 */
	@Override
	public void aplicaAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
		//Se não existe alteração nem finalizar a verificação
		if (!alteracaoConfigurada() || getMediador().isBeneficioBrinde()) {
			// Unset percentages and brinde benefits leave the sale untouched.
			return;
		}
		totalizadorDescontosProduto = new TotalizadorDescontosProduto(venda,getMediador());
		verificarSeCalculaQtdMultipla(produtosSelecionados);
		// When the sale has no payment methods, no discount is applied at all.
		List<FinalizadoraDTO> finalizadorasVenda = venda.getFinalizadoras();
		if(ValidatorUtils.notEmpty(finalizadorasVenda)){
			for (FinalizadoraDTO finalizadora : finalizadorasVenda) {
				aplicarDescontoFinalizadora(venda, oferta, produtosSelecionados, finalizadora);
			}
		}
		
	}

	private void aplicarDescontoFinalizadora(VendaDTO venda, Model oferta,
			List<ProdutoVendaDTO> produtosSelecionados,
			FinalizadoraDTO finalizadora) {
		// Only payment methods that the mediator accepts for this offer produce a discount.
		if (getMediador().verificarSeFinalizadoraOferta(finalizadora)) {
			
			BigDecimal valorPago = finalizadora.getValor();
			// Example: 50.00 paid at 10 percent gives 50.00 × 0.1 = 5.000, which is rounded
			// half-up to 5.00.
			BigDecimal valorDesconto = valorPago.multiply(getPercentualDesconto().divide(CEM)).setScale(2,4);
			if(ValidatorUtils.notEmpty(produtosSelecionados)){
				// The split is computed at 6 decimals. Each resulting model carries quantidade,
				// valorDescontoTotalItem and numeroSequencialItem, which are read below.
				CalculaDescontoRateado desconto = calcularProporcaoDesconto(produtosSelecionados,valorDesconto);
				totalizadorDescontosProduto = new TotalizadorDescontosProduto(venda,getMediador());
				for (Model produtoQueReceberamDesconto : desconto.getProdutosRecebemDesconto()) {
					
					// The quantity and the value come from the split result, not from the product
					// itself.
					BigDecimal quantidadeAplicavel = produtoQueReceberamDesconto.getBigDecimal("quantidade"); 
					BigDecimal valorTotalDesconto = produtoQueReceberamDesconto.getBigDecimal("valorDescontoTotalItem");
					
					ProdutoVendaDTO produto = getProduto(produtoQueReceberamDesconto,produtosSelecionados);
					AlteracaoProdutoDTO alteracoes = produto.getAlteracoes();
					List<OfertaProdutoDTO> historico = alteracoes.getHistorico();
					ParametroDescontoFinalizadora parametroDescontoFinalizadora = new ParametroDescontoFinalizadora(getMediador(), produto);	
					BigDecimal precoVenda = produto.getPreco();
					if (parametroDescontoFinalizadora.processar() && 
							(!NumberUtils.eIgualAZero(quantidadeAplicavel)) &&
							!parametrosBs.naoPodeAplicarDescontoProduto(produto) ){	
												
						atualizaQuantidadeDescontoJaAplicado(produto, quantidadeAplicavel); 
						/*
						 Regra do valor_desconto_unitario diferente do valor total desconto da oferta 
						 o valor da oferta e dado pelo total do valor desconto da finalizadora rateado
						*/
						
						BigDecimal valorDescontoUnitario =  valorTotalDesconto.divide(produto.getQuantidade(),6,RoundingMode.HALF_UP);
						// Example: a share of 3.000000 on quantity 2 gives 1.500000 per unit, so
						// at price 15.00 the entry price is 13.500000.
						BigDecimal novoPrecoVenda = getNovoPrecoVenda(valorDescontoUnitario,precoVenda);
						
						OfertaProdutoDTO alteracoesOferta = Alteracoes.getTemplateAlteracaoOferta(oferta,"D","");
						alteracoesOferta.setPrecoOriginal(precoVenda);
						// The stored percentage is derived from the money, not from the configured
						// rate: 1.500000/15.00 = 0.100000, times 100.0 gives 10.0000000.
						alteracoesOferta.setPercentualDesconto(valorDescontoUnitario.divide(precoVenda,6,4).multiply(CEM));
						alteracoesOferta.setValorDescontoUnitario(valorDescontoUnitario);
						// The entry total is the per-unit value times the full quantity. After the
						// 6-decimal division it can differ from the share, e.g. a share of
						// 1.000000 over 3 units gives 0.333333 × 3 = 0.999999.
						alteracoesOferta.setValorDesconto(valorDescontoUnitario.multiply(produto.getQuantidade()));
						alteracoesOferta.setPrecoAplicado(novoPrecoVenda);
						alteracoesOferta.setOfertaUtilizaFinalizadora(getMediador().getRequisitoUsaFinalizadora());
						alteracoesOferta.setQuantidadeItensAlterados(quantidadeAplicavel);
						historico.add(alteracoesOferta);
						// Sums the discount of every product this payment method paid for.
						finalizadora.setValorDesconto(finalizadora.getValorDesconto().add(alteracoesOferta.getValorDesconto()));
						
						alteracoes.setPrecoVenda(precoVenda);
						// This total includes the entry just added and any entries from earlier
						// offers.
						BigDecimal valorTotalDescontos = Alteracoes.getValorTotalDescontos(historico);
						alteracoes.setValorDesconto(valorTotalDescontos);
						BigDecimal valorDescontoUnitarioTotal = valorTotalDescontos.divide(produto.getQuantidade(),6,4);
						alteracoes.setValorDescontoUnitario(valorDescontoUnitarioTotal);
						// The summary price uses the same 0.01 floor and is rounded half-up to 2
						// decimals.
						alteracoes.setPrecoAplicado(getNovoPrecoVenda(valorDescontoUnitarioTotal, precoVenda).setScale(2,4));
						alteracoes.setPercentualDesconto(calcularPercentualTotalDescontos(produto,historico));
						
					}			
					
				}
			}
		}
	}

	/**
	 * The order of calls matters: the decimals are set, then the proportions are computed, then
	 * the values, before the object is returned.
	 */
	private CalculaDescontoRateado calcularProporcaoDesconto(List<ProdutoVendaDTO> produtosSelecionados, BigDecimal valorDescontoFixo) {
		CalculaDescontoRateado calcularDesconto = new CalculaDescontoRateado(produtosSelecionados, getMediador(), valorDescontoFixo,false);
		calcularDesconto.setCasasDecimais(6);
		calcularDesconto.calcularProprocaoQuantidadeParaRatear();
		calcularDesconto.calcularValoresRateado();
		return calcularDesconto;
	}

	/**
	 * A configured quantidadeItens takes precedence. Otherwise the brinde-based calculator runs
	 * only when the mediator accepts multiple quantities.
	 */
	private void verificarSeCalculaQtdMultipla(
			List<ProdutoVendaDTO> produtosSelecionados) {
		if (quantidadeMultiplaItensConfigurado()) {
			new CalculadorQuantidadeMultiplaItens(getMediador(),produtosSelecionados).calcularQuantidadesItensMultiplo();
		}else if(aceitaMultiplaQuantidadeBrindeBeneficio()){
			new CalculadorQuantidadeMultiplaItensAtingidosOferta(getMediador(),produtosSelecionados).calcularQuantidadesItensMultiplo();
		}		
	}

	/**
	 * Floors the price at 0.01: a per-unit discount of 2.50 on price 2.00 yields 0.01 rather than
	 * a negative price. Otherwise the result is the price minus the discount.
	 */
	private BigDecimal getNovoPrecoVenda(BigDecimal valorDescontoUnitario,
			BigDecimal precoVenda) {
		if (NumberUtils.eMaiorOuIgual(valorDescontoUnitario, precoVenda)){
			return BigDecimal.valueOf(0.01);
		}else{
			return precoVenda.subtract(valorDescontoUnitario);
		}
	}

	/**
	 * Linear search by numeroSequencialItem using Integer.equals, where the first match wins. If
	 * nothing matches it throws ProcessamentoBeneficioException, which aborts the whole
	 * application.
	 */
	private ProdutoVendaDTO getProduto(Model produtoQueReceberamDesconto,List<ProdutoVendaDTO> produtosSelecionados) {
		for (ProdutoVendaDTO produto : produtosSelecionados) {
			if (produtoQueReceberamDesconto.getInteger("numeroSequencialItem").equals(produto.getNumeroSequencialItem())) {
				return produto;
			}
		}
		throw new ProcessamentoBeneficioException("Produto não encontrado na lista de produtos selecionados");
	}


	/**
	 * The history's total discount divided by the product's total value at 6 decimals half-up,
	 * times 100.0, then scaled to 6. Example: 3.00/30.00 gives 0.100000, which becomes 10.000000.
	 */
	private BigDecimal calcularPercentualTotalDescontos(ProdutoVendaDTO produto, List<OfertaProdutoDTO> ofertas) {
		return Alteracoes.getValorTotalDescontos(ofertas).divide(produto.getValorTotal(),6,4).multiply(CEM).setScale(6,4);
	}

	private boolean aceitaMultiplaQuantidadeBrindeBeneficio() {
		return getMediador().getAceitaMultiplaQtdeBrindeBeneficio();
	}
	

	private void atualizaQuantidadeDescontoJaAplicado(ProdutoVendaDTO produto, BigDecimal quantidadeAplicavel) {
		totalizadorDescontosProduto.atualizaQuantidadeDescontoJaAplicado(produto,quantidadeAplicavel);		
	}

	

	private boolean quantidadeMultiplaItensConfigurado() {
		// True only when the mediator's quantidadeItens is non-null and positive.
		return ValidatorUtils.notNull(getMediador().getQuantidadeItens()) && NumberUtils.eMaiorQueZero(getMediador().getQuantidadeItens());	
	}

	
	/**
	 * Obtem o valor total do beneficio; para este componente sempre zero
	 */
	@Override
	public final BigDecimal getValorTotalAlteracao(VendaDTO venda,Model oferta,
			List<ProdutoVendaDTO> produtosSelecionados) {
		return BigDecimal.ZERO;
	}

	
	private BigDecimal getPercentualDesconto() {
		return NumberUtils.strToBig(percentualDescontoOferta);
	}

	@Override
	public void registrarParametro() {
		// This is the same key that PercentualDesconto registers under.
		getMediador().registrar("beneficio.percentualDesconto",this);
		
	}

	@Override
	public Object getValorParametro() {
		return getPercentualDesconto();
	}

}
