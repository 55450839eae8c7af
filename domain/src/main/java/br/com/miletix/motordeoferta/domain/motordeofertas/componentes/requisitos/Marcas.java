/*
 * Limits an offer to sales with products of configured brands. The constructor reads brand ids
 * from the model's "filtros.marcas" list. An empty id list switches the filter off, so any sale
 * passes and both product-filtering methods return the input list unchanged. When the filter is
 * active, the sale check and getProdutos compare each product's getIdMarca with the stored ids
 * through Utils helpers.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Esta classe é indicada para realizar o tratamento dos elementos da Oferta.componentes filtros[Array]
 */
public class Marcas extends Componente implements FiltroVenda, FiltroProduto {
	/**
	 * Stays an empty list when no brands are configured, and avaliaFitroVenda reads that emptiness
	 * as "filter off".
	 */
	private List<String> codigosMarcas = new ArrayList<>();

	/**
	 * Este construtor já foi disposto com o processaModel.
	 */
	public Marcas(Model model, Mediador mediador) {
		super(model, mediador);

		// Runs after the super call because it reads the model through getModel().
		processaModel();
	}

	@Override
	public void processaModel() {
		Model filtros = getModel().getModel("filtros");

		ListModel marcas = filtros.getListModel("marcas");

		if (ValidatorUtilsExtends.empty(marcas)) {
			return;
		}

		codigosMarcas = Utils.getValores(marcas, "idMarca");
	}

	@Override
	public boolean avaliaFitroVenda() {
		return ValidatorUtils.notEmpty(codigosMarcas);
	}

	@Override
	public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
		if (!avaliaFitroVenda()) {
			return true;
		}

		List<ProdutoVendaDTO> produtos = venda.getProdutos();

		// An active brand filter cannot be met by a sale with no products, so this rejects the
		// sale instead of passing it.
		if (ValidatorUtilsExtends.empty(produtos)) {
			return false;
		}

		return Utils.contemQualquerUm(produtos, ProdutoVendaDTO::getIdMarca, codigosMarcas);
	}
	
	@Override
	public List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {

		// Besides an inactive filter, a gift requirement or the benefit's promotional price also
		// returns the list untouched. getProdutos alone skips these two checks.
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

		return Utils.getItensSelecionados(produtosVenda, ProdutoVendaDTO::getIdMarca, codigosMarcas);
	}
	
	private boolean naoAvaliaFiltroVenda() {
		return !avaliaFitroVenda() || getMediador().isRequisitoBrinde() 
				|| getMediador().getUsaPrecoPromocionalBeneficio();
	}
}
