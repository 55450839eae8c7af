/*
 * Filters sales and products by the section ids configured under
 * filtros.classificacaoMercadologica.idsSecoes. With no ids configured, both filters are inactive
 * and let everything through. Otherwise a sale passes when any of its products is in a listed
 * section, and product filtering keeps only those products.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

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

public class Secoes extends Componente implements FiltroVenda, FiltroProduto {

    /**
     * Empty until processaModel finds section ids; an empty list is what disables both filters.
     */
    private List<String> values = new ArrayList<>();

    public Secoes(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
    }

    @Override
    public void processaModel() {
        Model filtros = getModel().getModel("filtros");
        Model classificacaoMercadologica = filtros.getModel("classificacaoMercadologica");
        ListModel secoes = classificacaoMercadologica.getListModel("idsSecoes");

        // An empty id list leaves values empty, which turns the component off.
        if (ValidatorUtilsExtends.empty(secoes)) {
            return;
        }

        // Collects the "idSecao" field of each listed entry.
        values = Utils.getValores(secoes, "idSecao");
    }

    @Override
    public boolean avaliaFitroVenda() {
        return ValidatorUtils.notEmpty(values);
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
        if (!avaliaFitroVenda()) {
            return true;
        }

        List<ProdutoVendaDTO> produtos = venda.getProdutos();

        // With sections configured, a sale without products fails the filter rather than passing.
        if (ValidatorUtilsExtends.empty(produtos)) {
            return false;
        }

        // Passes when at least one product's section id is among the configured ones.
        return Utils.contemQualquerUm(produtos, ProdutoVendaDTO::getIdSecao, values);
    }

    @Override
    public List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {
        if (!avaliaFitroVenda()) {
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

        // Keeps only the products whose section id is among the configured ones, from an input
        // already known to be non-empty when reached through filtraProdutos.
        return Utils.getItensSelecionados(produtosVenda, ProdutoVendaDTO::getIdSecao, values);
    }
}
