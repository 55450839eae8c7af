/*
 * Restricts a benefit to products whose category id is in the idsCategorias list under the model's
 * filtros.classificacaoMercadologica. The constructor reads that list once into values, and every
 * filter method first asks avaliaFitroVenda whether the list is non-empty. When no categories are
 * configured, sales and product lists pass through unchanged. When categories are set, a sale
 * qualifies if any of its products matches one of them, and product filtering keeps only the
 * matching products.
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

public class Categorias extends Componente implements FiltroVenda, FiltroProduto {

    /**
     * Starts as an empty list so the filter stays inactive, not null, when the model lists no
     * categories.
     */
    private List<String> values = new ArrayList<>();

    public Categorias(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
    }

    @Override
    public void processaModel() {
        Model filtros = this.getModel().getModel("filtros");
        Model classificacaoMercadologica = filtros.getModel("classificacaoMercadologica");

        ListModel categorias = classificacaoMercadologica.getListModel("idsCategorias");
        // Returning early keeps the empty default, which makes avaliaFitroVenda report false and
        // turns every filter method into a pass-through.
        if (ValidatorUtilsExtends.empty(categorias)) {
            return;
        }
        this.values = Utils.getValores(categorias, "idCategoria");
    }

    @Override
    public boolean avaliaFitroVenda() {
        return ValidatorUtils.notEmpty(values);
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
        // Without configured categories this filter places no restriction on the sale.
        if (!this.avaliaFitroVenda()) {
            return true;
        }

        List<ProdutoVendaDTO> produtos = venda.getProdutos();
        // With categories configured, a sale with no products cannot match any of them, so it is
        // rejected.
        if (ValidatorUtilsExtends.empty(produtos)) {
            return false;
        }

        return Utils.contemQualquerUm(produtos, ProdutoVendaDTO::getIdCategoria, this.values);
    }

    @Override
    public List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {
        if (!avaliaFitroVenda()) {
            return produtosVenda;
        }
        // An empty product list yields a new empty list rather than the argument itself.
        if (ValidatorUtilsExtends.empty(produtosVenda)) {
            return new ArrayList<>();
        }
        return getProdutos(produtosVenda);
    }

    @Override
    public List<ProdutoVendaDTO> getProdutos(List<ProdutoVendaDTO> produtosVenda) {
        if (!this.avaliaFitroVenda()) {
            return produtosVenda;
        }
        // Selects from produtosVenda by comparing each product's getIdCategoria value against the
        // configured category ids.
        return Utils.getItensSelecionados(produtosVenda, ProdutoVendaDTO::getIdCategoria, values);
    }
}
