/*
 * Requires a sale to contain products from the offer's "filtros.produtos" list and narrows sale
 * products to those listed. The list is kept as the raw ListModel and read once in the
 * constructor. It is then registered with the mediator under "requisito.produtos", where
 * getValorParametro exposes it. Matching goes through Utils helpers with a ChaveProdutoRequisitos
 * built from the mediator. The mediator's qualquerProdutoMix flag chooses between the any-match
 * and all-match helper. An empty list disables every check.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Esta classe tem o intuito de avaliar a construção dos ({@link ProdutoVendaDTO}). E é representada pelo .Model filtros[Array].
 */
public class Produtos extends Componente
		implements FiltroVenda,
		FiltroProduto,
		Parametro {

	/**
	 * Starts as a new empty ListModel so the emptiness checks work when the model lists no
	 * products. It is replaced only by a non-empty list from the model.
	 */
	private ListModel produtosOferta = Models.newListModel();

	public Produtos(Model model, Mediador mediador) {
		super(model, mediador);

		processaModel();
		// Registration follows processaModel, so produtosOferta already holds the configured list
		// when this instance is handed to the mediator.
		registrarParametro();
	}

	/**
	 * Este tratamento é realizado por meio do Model.
	 */
	@Override
	public void processaModel() {
		Model filtros = getModel().getModel("filtros");

		ListModel produtos = filtros.getListModel("produtos");

		if (ValidatorUtilsExtends.empty(produtos)) {
			return;
		}

		this.produtosOferta = produtos;
	}

	/**
	 * O atrivuto {@link #produtosOferta} será avaliado por meio do ValidatorUtils.
	 */
	@Override
	public boolean avaliaFitroVenda() {
		return ValidatorUtils.notEmpty(produtosOferta);
	}

	@Override
	public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
		if (!avaliaFitroVenda()) {
			return true;
		}

		List<ProdutoVendaDTO> produtosVenda = venda.getProdutos();

		if (ValidatorUtilsExtends.empty(produtosVenda)) {
			return false;
		}

		ChaveProdutoRequisitos chaveProdutoRequisito = getChaveProdutoRequisito();
		// With the any-product mix on, the check goes to Utils.contemQualquerUm; otherwise it goes
		// to Utils.contemTodos. The same product list and key are passed in both cases.
		if (getMediador().getQualquerProdutoMixRequisito()) {
			return Utils.contemQualquerUm(produtosOferta, produtosVenda, chaveProdutoRequisito);
		}
		
		return Utils.contemTodos(produtosOferta, produtosVenda, chaveProdutoRequisito);
	}

	/**
	 * Com base na resposta obtida pelo {@link #getMediador()}, será montado um método para obter o melhor tipo de busca.
	 * 
	 * @return {@link ChaveProdutoRequisitos}
	 */
	private ChaveProdutoRequisitos getChaveProdutoRequisito() {
		// A new instance is created on every call from the current mediator; nothing is cached in
		// this class.
		return new ChaveProdutoRequisitos(getMediador());
	}

	@Override
	public List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {
		// Gift requirements and the benefit's promotional price also leave the sale's list
		// untouched, not only an inactive filter.
		if (naoAvaliaFiltroVenda()) {
			return produtosVenda;
		}

		if (ValidatorUtilsExtends.empty(produtosVenda)) {
			return new ArrayList<>();
		}

		return getProdutos(produtosVenda);
	}
	
	@Override
	public List<ProdutoVendaDTO> getProdutos(List<ProdutoVendaDTO> produtosVenda) {
		
		if (!avaliaFitroVenda()) {
			return produtosVenda;
		}

		return Utils.getItensSelecionados(produtosOferta, produtosVenda, getChaveProdutoRequisito());
	}
	
	private boolean naoAvaliaFiltroVenda() {
		return !avaliaFitroVenda() || getMediador().isRequisitoBrinde() 
				|| getMediador().getUsaPrecoPromocionalBeneficio();
	}

	@Override
	public void registrarParametro() {
		getMediador().registrar("requisito.produtos", this);
	}

	@Override
	public ListModel getValorParametro() {
		return produtosOferta;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("[chaveBusca: ").append(getChaveProdutoRequisito().getChave()).append(", ");
		builder.append("listaProdutos: ").append(produtosOferta.toString()).append("]");

		return builder.toString();
	}

}
