/*
 * Holds a configured list of products, read from the model's "produtosValorMultiplo" list, and
 * uses it to filter sales and to trigger a prorated promotional price. The constructor loads the
 * list first and then registers the component with the mediator under
 * "beneficio.produtoValorMultiplo". While the list is present, a sale passes the filter when any
 * of its products matches a configured one by the ChaveProdutoBeneficios key. Only matching
 * products are selected, and aplicaAlteracao hands them to ProdutoPrecoPromocionalRateado. While
 * the list is absent, every filter passes its input through unchanged and no alteration is
 * applied.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.precopromocional;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.AlteraVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ChaveProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.ChaveProdutoBeneficios;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.totalizadorproduto.TotalizadorQuantidadeProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoValorMultiploDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProdutoValorMultiplo extends Componente implements FiltroVenda, FiltroProduto, AlteraVenda, Parametro {

	/**
	 * Null stands for "not configured". avaliaFitroVenda reports whether the list has entries, and
	 * every public method below branches on that.
	 */
	private List<ProdutoValorMultiploDTO> produtosValorMultiplo = null;

	public ProdutoValorMultiplo(Model model, Mediador mediador) {
		super(model, mediador);
		this.processaModel();
		this.registrarParametro();
	}

	@Override
	public void processaModel() {
		produtosValorMultiplo = ProdutoValorMultiploDTO
				.converte(getModel().getListModel("produtosValorMultiplo"));
		// An empty conversion result is stored as null, so an empty list and a missing one lead to
		// the same not-configured state.
		if (ValidatorUtilsExtends.empty(produtosValorMultiplo)) {
			produtosValorMultiplo = null;
			return;
		}
	}

	@Override
	public boolean avaliaFitroVenda() {
		return ValidatorUtils.notEmpty(this.produtosValorMultiplo);
	}

	@Override
	public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
		// An unconfigured component never rejects a sale.
		if (!avaliaFitroVenda())
			return true;

		List<ProdutoVendaDTO> produtosVenda = venda.getProdutos();
		// Once the component is configured, a sale with no products fails the filter.
		if (ValidatorUtilsExtends.empty(produtosVenda))
			return false;

		// The key is built from the mediator, so the same product identity rule is used in the
		// filter, in product selection and in eProdutoBeneficio.
		ChaveProdutoBeneficios chaveProduto = new ChaveProdutoBeneficios(getMediador());

		return Utils.contemQualquerUm(this.produtosValorMultiplo, produtosVenda, chaveProduto);
	}

	@Override
	public List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {
		if (!avaliaFitroVenda())
			return produtosVenda;

		// An empty input gives a new empty list rather than the input list itself.
		if (ValidatorUtilsExtends.empty(produtosVenda))
			return new ArrayList<>();

		return getProdutos(produtosVenda);
	}

	@Override
	public List<ProdutoVendaDTO> getProdutos(List<ProdutoVendaDTO> produtosVenda) {
		// This repeats the pass-through check because getProdutos can also be called directly, not
		// only through filtraProdutos.
		if (!avaliaFitroVenda())
			return produtosVenda;

		ChaveProdutoBeneficios chaveProduto = new ChaveProdutoBeneficios(getMediador());

		return Utils.getItensSelecionados(this.produtosValorMultiplo, produtosVenda, chaveProduto);
	}

	@Override
	public boolean alteracaoConfigurada() {
		return this.avaliaFitroVenda();
	}

	@Override
	public void aplicaAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
		if (!alteracaoConfigurada())
			return;

		// The price calculation runs in the rateado implementation, over the already selected
		// products and the full configured list.
		PrecoPromocional precoPromocional = getInstancePrecoPromocional(
				produtosSelecionados,
				this.produtosValorMultiplo,
				getMediador(),
				venda);

		precoPromocional.calcularPrecoPromocional(oferta);

	}

	@Override
	public final BigDecimal getValorTotalAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
		return BigDecimal.ZERO;
	}

	private PrecoPromocional getInstancePrecoPromocional(
			List<ProdutoVendaDTO> produtosSelecionados,
			List<ProdutoValorMultiploDTO> produtosPrecoPromocional,
			Mediador mediador,
			VendaDTO venda) {
		return new ProdutoPrecoPromocionalRateado(produtosSelecionados, produtosPrecoPromocional, mediador, venda);
	}

	/**
	 * Compares the product's key with each configured entry's key, using the same key function on
	 * both DTO types. It returns true at the first equal pair and false when the list is empty.
	 */
	public boolean eProdutoBeneficio(ProdutoVendaDTO produto, ChaveProduto chaveProduto) {

		if (ValidatorUtils.notEmpty(this.produtosValorMultiplo)) {
			String idProduto = chaveProduto.getFunction().apply(produto);
			for (ProdutoValorMultiploDTO produtoGatilho : produtosValorMultiplo) {
				String idGatilho = chaveProduto.getFunction().apply(produtoGatilho);
				if (idProduto.equals(idGatilho))
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns the largest total quantity among the configured products, as counted by the
	 * mediator's totalizer. For example, totals of 2, 5 and 3 give 5.
	 */
	public BigDecimal maiorQuantidade() {
		TotalizadorQuantidadeProduto totalizador = getMediador().getParamTotalizadorQuantidadeProduto();
		if (ValidatorUtils.notEmpty(this.produtosValorMultiplo)) {
			// Starts at ZERO, so a zero or negative total never replaces it. If every total is
			// zero, the result is ZERO.
			BigDecimal quantidade = BigDecimal.ZERO;
			ChaveProduto chaveProduto = new ChaveProdutoBeneficios(getMediador());
			for (ProdutoValorMultiploDTO produto : produtosValorMultiplo) {
				BigDecimal qtde = totalizador.quantidadeTotalProduto(produto, chaveProduto);
				if (NumberUtils.eMaior(qtde, quantidade))
					quantidade = qtde;
			}
			return quantidade;
		}
		return BigDecimal.ZERO;
	}

	@Override
	public void registrarParametro() {
		// Other components can fetch this instance from the mediator by this key.
		getMediador().registrar("beneficio.produtoValorMultiplo", this);
	}

	@Override
	public Object getValorParametro() {
		return this;
	}

}
