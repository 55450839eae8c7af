/*
 * Offer component for promotional-price products. At construction it loads the
 * "produtosPrecoPromocional" list from its model and registers itself with the mediator as
 * "beneficio.produtoPrecoPromocional". When the list is non-empty, it works as three things: a
 * sale filter that requires at least one listed product, a product filter that keeps only listed
 * products, and an alteration that delegates to a PrecoPromocional chosen from mediator settings.
 * When the list is empty, every filter passes its input through unchanged and no alteration is
 * applied.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.precopromocional;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.AlteraVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.ChaveProdutoBeneficios;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.ValorMultiplo;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBaseDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoValorMultiploDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ProdutoPrecoPromocional  extends Componente implements FiltroVenda, FiltroProduto, AlteraVenda, Parametro {
	private List<ProdutoValorMultiploDTO> produtosPrecoPromocional = null;
	private final static BigDecimal UM = BigDecimal.valueOf(1);
	
	public ProdutoPrecoPromocional(Model model, Mediador mediador) {
		super(model, mediador);
		// The model is processed before registration, so the registered component already holds
		// its list.
		processaModel();
		registrarParametro();
	}

	@Override
	public void processaModel() {
		produtosPrecoPromocional  = ProdutoValorMultiploDTO.converte(getModel().getListModel("produtosPrecoPromocional"));
		
		if(ValidatorUtilsExtends.empty(produtosPrecoPromocional)) {
			// An empty list is stored as null, so the notEmpty check in avaliaFitroVenda is the
			// single switch for every behaviour here.
			produtosPrecoPromocional = null;
			return;
		}
	}
	
	@Override
	public boolean avaliaFitroVenda() {
		return ValidatorUtils.notEmpty(produtosPrecoPromocional);
	}

	@Override
	public boolean atendeFiltroVenda(final VendaDTO venda, final Model oferta) {
		// Without a configured list, this filter never restricts a sale.
		if(!avaliaFitroVenda()) return true;
		
		List<ProdutoVendaDTO> produtosVenda = venda.getProdutos();
		
		// With a configured list, a sale without products is rejected.
		if(ValidatorUtilsExtends.empty(produtosVenda)) return false;

		ChaveProdutoBeneficios chaveProduto = new ChaveProdutoBeneficios(getMediador());
		
		return Utils.contemQualquerUm(produtosPrecoPromocional, produtosVenda, chaveProduto);
	}

	@Override
	public List<ProdutoVendaDTO> filtraProdutos(final List<ProdutoVendaDTO> produtosVenda) {
		if(!avaliaFitroVenda()) return produtosVenda;
		// An empty input gives a new empty list rather than the input itself.
		if(ValidatorUtilsExtends.empty(produtosVenda)) return new ArrayList<>();
		
		return getProdutos(produtosVenda);
	}

	@Override
	public List<ProdutoVendaDTO> getProdutos(final List<ProdutoVendaDTO> produtosVenda) {
		if(!avaliaFitroVenda()) return produtosVenda;
		
		ChaveProdutoBeneficios chaveProduto = new ChaveProdutoBeneficios(getMediador());
		// Keeps the sale products that match the configured list by key.
		return Utils.getItensSelecionados(produtosPrecoPromocional, produtosVenda, chaveProduto);
	}

	@Override
	public boolean alteracaoConfigurada() {
		return avaliaFitroVenda();
	}
	
	@Override
	public void aplicaAlteracao(VendaDTO venda, Model oferta, final List<ProdutoVendaDTO> produtosSelecionados) {
		
		if (!alteracaoConfigurada()) return;
		
		PrecoPromocional precoPromocional = getInstancePrecoPromocional(produtosSelecionados, produtosPrecoPromocional, getMediador(),venda);
		precoPromocional.calcularPrecoPromocional(oferta);
		
	}
	
	@Override
	public final BigDecimal getValorTotalAlteracao(final VendaDTO venda, final Model oferta, final List<ProdutoVendaDTO> produtosSelecionados) {
		// Always zero: the price change happens by mutating the offer in aplicaAlteracao, not
		// through a returned amount.
		return BigDecimal.ZERO;
	}
	
	private boolean isQuantidadeMultiplaItensRequisitoConfigurado() {
		return ValidatorUtils.notNull(getMediador().getQuantidadeItens()) && NumberUtils.eMaiorQueZero(getMediador().getQuantidadeItens());
	}
	
	private boolean isQuantidadeMultiplaItensBeneficioConfigurado() {
		return getMediador().getAceitaMultiplaQtdeBrindeBeneficio();
	}

	private PrecoPromocional getInstancePrecoPromocional(List<ProdutoVendaDTO> produtosSelecionados, List<ProdutoValorMultiploDTO> produtosPrecoPromocional, Mediador mediador, VendaDTO venda) {
		// The apportioned (rateado) calculation is used when any of three conditions holds: a
		// required quantity greater than one, a multiple benefit quantity accepted, or an active
		// value-multiple requirement. Otherwise the normal calculation is used.
		if ( utilizaQuantidadeMultiplaItensRequisito() || isQuantidadeMultiplaItensBeneficioConfigurado() || valorMultiploConfigurado() ) {
			return new ProdutoPrecoPromocionalRateado(produtosSelecionados, produtosPrecoPromocional, mediador, venda);
		}
		
		return new ProdutoPrecoPromocionalNormal(produtosSelecionados, produtosPrecoPromocional, mediador);
	}

	private boolean utilizaQuantidadeMultiplaItensRequisito() {
		// Example: a quantity of 1 fails eMaior(1, 1) and 2 passes. Null or zero quantities are
		// already excluded by the check before it.
		return isQuantidadeMultiplaItensRequisitoConfigurado() && NumberUtils.eMaior(getMediador().getQuantidadeItens(), UM);
	}
	
	private boolean valorMultiploConfigurado() {
		ValorMultiplo valorMultiploRequisito = getMediador().getValorMultiploRequisito();
		// Reuses the value-multiple requirement's own configuration switch.
		return valorMultiploRequisito.avaliaFitroVenda();
	}

	/**
	 * Linear search that compares the key of the given product with the key of each configured
	 * product. It returns false when no list is configured.
	 */
	public boolean eProdutoBeneficio(final ProdutoVendaDTO produto, final Function<ProdutoBaseDTO, String> key) {
		if(ValidatorUtils.notEmpty(produtosPrecoPromocional)) {
			String idProduto = key.apply(produto);

			for(ProdutoValorMultiploDTO produtoGatilho: produtosPrecoPromocional) {
				String idGatilho = key.apply(produtoGatilho);

				if(idProduto.equals(idGatilho)) {
					return true;
				}
			}
		}

		return false;
	}
	@Override
	public void registrarParametro() {
		// The mediator stores this component under the parameter name, so others can fetch it
		// through getValorParametro.
		getMediador().registrar("beneficio.produtoPrecoPromocional",  this);
	}

	@Override
	public Object getValorParametro() {
		return this;
	}
}
