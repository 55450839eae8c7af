/*
 * Filters sales and products by category ids read from
 * filtros.classificacaoMercadologica.idsCategorias. With no ids configured the filter is inactive
 * and lets every sale and product through. Otherwise a sale is checked with Utils.contemQualquerUm
 * over its products' category ids, and product filtering keeps what Utils.getItensSelecionados
 * selects by category id.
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

public class Categorias extends Componente implements FiltroVenda, FiltroProduto {

    /**
     * Starts empty so a model without categories leaves the filter inactive rather than null.
     */
    private List<String> codigosCategorias = new ArrayList<>();

    // === Construtores ===

    public Categorias(Model model, Mediador mediador) {

        super(model, mediador);

        processaModel();
    }

    // == Métodos ===

    @Override
    public void processaModel() {

        Model filtros = getModel().getModel("filtros");
        Model classificacaoMercadologica = filtros.getModel("classificacaoMercadologica");

        ListModel categorias = classificacaoMercadologica.getListModel("idsCategorias");

        // An empty list returns early and keeps the default, so the filter stays inactive.
        if (ValidatorUtilsExtends.empty(categorias)) {
            return;
        }

        this.codigosCategorias = Utils.getValores(categorias, "idCategoria");
    }

    @Override
    public boolean avaliaFitroVenda() {
        return ValidatorUtils.notEmpty(this.codigosCategorias);
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {

        if (!avaliaFitroVenda()) {
            return true;
        }

        List<ProdutoVendaDTO> produtos = venda.getProdutos();

        if (ValidatorUtilsExtends.empty(produtos)) {
            // With the filter active, a sale without products cannot match any category and fails.
            return false;
        }

        return Utils.contemQualquerUm(produtos, ProdutoVendaDTO::getIdCategoria, this.codigosCategorias);
    }

    @Override
    public List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {

        // Filtering is skipped, returning the input list unchanged, when the filter is inactive or
        // the mediador reports a gift requisite or a promotional-price benefit.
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

        // Passes each product's category id getter and the configured ids to
        // Utils.getItensSelecionados; called directly, it still returns the input unchanged when
        // no ids are set.
        return Utils.getItensSelecionados(produtosVenda, ProdutoVendaDTO::getIdCategoria, this.codigosCategorias);
    }

    /**
     * Verifica se é preciso não leva em consideração um filtro de venda por categoria.
     *
     * @return boolean
     */
    private boolean naoAvaliaFiltroVenda() {

        return !avaliaFitroVenda() || getMediador().isRequisitoBrinde() ||
            getMediador().getUsaPrecoPromocionalBeneficio();
    }
}
