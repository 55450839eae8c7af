/*
 * Applies a configured percentage discount to the selected products of a sale, appending one
 * discount entry to each eligible product's history and refreshing that product's summary totals.
 * The constructor parses the percentage from the model before registering the component under
 * "beneficio.percentualDesconto", so the registered value is already available. In aplicaAlteracao
 * the multiple-quantity calculators run first. Then each product gets an applicable quantity from
 * quantidadeAplicavel, which chains quantidadeRestante, quantidadeMaximaPermitida and
 * calcularQuantidadeTotal. A totalizer created per call is shared by these steps and updated as
 * discounts are applied.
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
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.MediadorQuantidadeMultiplaItem;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.TotalizadorDescontosProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.totalizadorproduto.TotalizadorProdutos;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametroDescontoFinalizadora;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.List;

public class PercentualDesconto extends Componente implements AlteraVenda, Parametro {

	/**
	 * Divisor that turns a percentage into a fraction; dividing any BigDecimal by 100 gives a
	 * terminating decimal, so the unscaled divide calls on it cannot throw.
	 */
	private static final BigDecimal CEM = new BigDecimal(100);
	/**
	 * Percentage text read from the model; set to null when the configured value is zero, which
	 * makes alteracaoConfigurada return false.
	 */
	private String percentualDescontoOferta;
	/**
	 * Recreated at the start of each aplicaAlteracao, so the quantities recorded in it only
	 * accumulate within one application.
	 */
	private TotalizadorDescontosProduto totalizadorDescontosProduto;
	private ParametrosBs parametrosBs = ParametrosBs.obterInstancia();

	public PercentualDesconto(Model model, Mediador mediador) {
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
	 * @param produtosSelecionados 
	 */
	@Override
	public void aplicaAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
		//Se não existe alteração nem finalizar a verificação
		if (!alteracaoConfigurada() || getMediador().isBeneficioBrinde()) {
			// No entry is written when the percentage is unset or the mediator marks the benefit
			// as brinde.
			return;
		}
		// A fresh totalizer for this sale, then the multiple-quantity calculators run, both before
		// any product quantity is read.
		totalizadorDescontosProduto = new TotalizadorDescontosProduto(venda,getMediador());
		verificarSeCalculaQtdMultipla(produtosSelecionados);
		
		for (ProdutoVendaDTO produto : produtosSelecionados) {
			AlteracaoProdutoDTO alteracoes = produto.getAlteracoes();
			List<OfertaProdutoDTO> historico = alteracoes.getHistorico();
			ParametroDescontoFinalizadora parametroDescontoFinalizadora = new ParametroDescontoFinalizadora(getMediador(), produto);
			BigDecimal precoVenda = produto.getPreco();
			// Computed before the totalizer is updated for this product, so it reflects only the
			// quantities recorded by earlier iterations.
			BigDecimal quantidadeAplicavel = quantidadeAplicavel(historico, produto);
			if (parametroDescontoFinalizadora.processar() && 
				(!NumberUtils.eIgualAZero(quantidadeAplicavel)) && 
				!parametrosBs.naoPodeAplicarDescontoProduto(produto)){
				
				// Recording the applied quantity here makes it visible to quantidadeRestante on
				// later reads of the same totalizer.
				atualizaQuantidadeDescontoJaAplicado(produto, quantidadeAplicavel); 
				
				// Example: 10 percent on price 20.00 gives 10/100*20 = 2.00 per unit, and with 2
				// applicable units the total is 4.00.
				BigDecimal valorDescontoUnitario = getPercentualDesconto().divide(CEM).multiply(precoVenda);
				BigDecimal valorTotalDesconto = valorDescontoUnitario.multiply(quantidadeAplicavel);
			 	//Regra do valor_desconto_unitario diferente do valor total desconto da oferta
				valorDescontoUnitario = valorTotalDesconto.divide(produto.getQuantidade(),4,4).setScale(6,4);
				// The line above spreads that total over the product's full quantity: with
				// quantity 3 it gives 4.00/3 = 1.3333 (4 decimals, half-up, then scale 6 as
				// 1.333300), so the entry's price is 18.666700.
				BigDecimal novoPrecoVenda = precoVenda.subtract(valorDescontoUnitario);
				// A type "D" entry for this offer that records the original price, the configured
				// percentage, the per-unit and total discount, and how many units it covered.
				OfertaProdutoDTO alteracoesOferta = Alteracoes.getTemplateAlteracaoOferta(oferta,"D","");
				alteracoesOferta.setPrecoOriginal(precoVenda);
				alteracoesOferta.setPercentualDesconto(getPercentualDesconto());
				alteracoesOferta.setValorDescontoUnitario(valorDescontoUnitario);
				alteracoesOferta.setValorDesconto(valorTotalDesconto);
				alteracoesOferta.setPrecoAplicado(novoPrecoVenda);
				alteracoesOferta.setOfertaUtilizaFinalizadora(getMediador().getRequisitoUsaFinalizadora());
				alteracoesOferta.setQuantidadeItensAlterados(quantidadeAplicavel);
				// Because the entry is added before totalling, the summary values below include it
				// together with any earlier offers' entries.
				historico.add(alteracoesOferta);
				alteracoes.setPrecoVenda(precoVenda);
				BigDecimal valorTotalDescontos = Alteracoes.getValorTotalDescontos(historico);
				alteracoes.setValorDesconto(valorTotalDescontos);
				// The summary per-unit discount is the history total divided by the full quantity,
				// at 6 decimals half-up.
				BigDecimal valorDescontoUnitarioTotal = valorTotalDescontos.divide(produto.getQuantidade(),6,4);
				alteracoes.setValorDescontoUnitario(valorDescontoUnitarioTotal);
				// Only the product's summary price, after every discount in the history, is rounded
				// to 2 decimals (rounding mode 4 is half-up). The history entry keeps the unrounded price.
				alteracoes.setPrecoAplicado(precoVenda.subtract(valorDescontoUnitarioTotal).max(RateamentoValor.UM_CENTAVO).setScale(2,4));
				alteracoes.setPercentualDesconto(getPercentualTotalDescontos(produto,historico));
			}	
		}
	}

	/**
	 * A configured quantidadeItens takes precedence. Otherwise the brinde-based calculator runs
	 * only if the mediator accepts multiple quantities, and with neither setting nothing runs.
	 */
	private void verificarSeCalculaQtdMultipla(
			List<ProdutoVendaDTO> produtosSelecionados) {
		if (quantidadeMultiplaItensConfigurado()) {
			new CalculadorQuantidadeMultiplaItens(getMediador(),produtosSelecionados).calcularQuantidadesItensMultiplo();
		}else if(aceitaMultiplaQuantidadeBrindeBeneficio()){
			new CalculadorQuantidadeMultiplaItensAtingidosOferta(getMediador(),produtosSelecionados).calcularQuantidadesItensMultiplo();
		}		
	}

	private boolean aceitaMultiplaQuantidadeBrindeBeneficio() {
		return getMediador().getAceitaMultiplaQtdeBrindeBeneficio();
	}
	

	private void atualizaQuantidadeDescontoJaAplicado(ProdutoVendaDTO produto, BigDecimal quantidadeAplicavel) {
		totalizadorDescontosProduto.atualizaQuantidadeDescontoJaAplicado(produto,quantidadeAplicavel);		
	}

	/**
	 * Caps the quantity at the total from calcularQuantidadeTotal minus the units already given as
	 * brinde in the history; a non-positive total is returned unchanged. Example: a total of 4
	 * with 1 brinde unit gives 3.
	 */
	private BigDecimal quantidadeMaximaPermitida(List<OfertaProdutoDTO> ofertas, ProdutoVendaDTO produto){
		BigDecimal quantidade = calcularQuantidadeTotal(produto);
		if (NumberUtils.eMaiorQueZero(quantidade)) {
			return quantidade.subtract(Alteracoes.getTotalItensBrinde(ofertas));
		}
		return quantidade;
	}

	/**
	 * Without either multiple-quantity mode the cap is Double.MAX_VALUE, which acts as no limit.
	 * With quantidadeItens the requirement-side multiple quantity is used, and otherwise the
	 * benefit-side one.
	 */
	private BigDecimal calcularQuantidadeTotal(ProdutoVendaDTO produto) {
		if(quantidadeMultiplaItensConfigurado() || aceitaMultiplaQuantidadeBrindeBeneficio()){
			if (quantidadeMultiplaItensConfigurado()) {	
				return new MediadorQuantidadeMultiplaItem(getMediador()).getQuantidadeMultiplaItemRequisito(produto);
			}else if(aceitaMultiplaQuantidadeBrindeBeneficio()){
				return new MediadorQuantidadeMultiplaItem(getMediador()).getQuantidadeMultiplaItemBeneficio(produto);
			}
		}else{
			return BigDecimal.valueOf(Double.MAX_VALUE);
		}
		
		return TotalizadorProdutos.quantidadeTotalProdutoBeneficio(produto, getMediador());
	}

	/**
	 * True only when the mediator's quantidadeItens is non-null and positive.
	 */
	private boolean quantidadeMultiplaItensConfigurado() {
		return ValidatorUtils.notNull(getMediador().getQuantidadeItens()) && NumberUtils.eMaiorQueZero(getMediador().getQuantidadeItens());	
	}

	/**
	 * In the multiple-quantity modes the cap is returned as is. Otherwise the quantity already
	 * recorded in the totalizer for this product is also deducted.
	 */
	private BigDecimal quantidadeRestante(List<OfertaProdutoDTO> ofertas, ProdutoVendaDTO produto) {
		BigDecimal quantidadeMaximaPermitida = quantidadeMaximaPermitida(ofertas, produto);
		if(quantidadeMultiplaItensConfigurado() || aceitaMultiplaQuantidadeBrindeBeneficio()){
			return quantidadeMaximaPermitida;
		}else{
			return quantidadeMaximaPermitida.subtract(totalizadorDescontosProduto.quantidadeDescontoJaAplicado(produto));
		}
	}

	/**
	 * Sums quantidadeBrinde over every history entry; an empty history gives zero.
	 */
	private BigDecimal quantideBrindeAplicado(List<OfertaProdutoDTO> ofertas) {
		BigDecimal quantidade = BigDecimal.ZERO;
		for (OfertaProdutoDTO oferta : ofertas) {
			quantidade = quantidade.add(oferta.getQuantidadeBrinde());
		}
		return quantidade;
	}

	/**
	 * Zero remaining returns zero, which the caller treats as nothing to discount. Example with a
	 * cap of 3 and quantity 5: returns 3. Example with no multiple mode, quantity 3 and one brinde
	 * unit in the history: the cap is huge, so it returns 3 - 1 = 2.
	 */
	private BigDecimal quantidadeAplicavel(List<OfertaProdutoDTO> ofertas, ProdutoVendaDTO produto){
		BigDecimal quantidade = produto.getQuantidade();
		BigDecimal quantidadeRestante = quantidadeRestante(ofertas,produto);
		if (NumberUtils.eIgualAZero(quantidadeRestante)) {
			return BigDecimal.ZERO ;
		}
		if (NumberUtils.eMaior(quantidade,quantidadeRestante)) {
			return quantidadeRestante;
		}else{
			return quantidade.subtract(quantideBrindeAplicado(ofertas));
		}
		
	}
	
	/**
	 * Obtem o valor total do beneficio; para este componente sempre zero
	 */
	@Override
	public final BigDecimal getValorTotalAlteracao(VendaDTO venda,Model oferta,
			List<ProdutoVendaDTO> produtosSelecionados) {
		return BigDecimal.ZERO;
	}

	/**
	 * The history's total discount divided by price times quantity at 4 decimals half-up, then
	 * times 100. Example: 4.00 over 60.00 is 0.0667, giving 6.6700 percent. A zero product value
	 * makes divide throw ArithmeticException.
	 */
	private BigDecimal getPercentualTotalDescontos(ProdutoVendaDTO produto, List<OfertaProdutoDTO> ofertas) {
		return Alteracoes.getValorTotalDescontos(ofertas).divide(getValorTotalProduto(produto),4,4).multiply(CEM).setScale(4,4);
	}

	private BigDecimal getValorTotalProduto(ProdutoVendaDTO produto) {
		BigDecimal quantidade = produto.getQuantidade();
		BigDecimal preco = produto.getPreco();
		return preco.multiply(quantidade);
	}

	/**
	 * Parsed again from the stored text on each call.
	 */
	private BigDecimal getPercentualDesconto() {
		return NumberUtils.strToBig(percentualDescontoOferta);
	}

	@Override
	public void registrarParametro() {
		// This is the same key that PercentualDescontoFinalizadora registers under.
		getMediador().registrar("beneficio.percentualDesconto",this);
		
	}

	@Override
	public Object getValorParametro() {
		return getPercentualDesconto();
	}

}
