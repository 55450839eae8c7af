/*
 * Restricts an offer to sale products whose subcategory id is among those configured in the offer
 * model. The constructor reads the ids once from
 * filtros.classificacaoMercadologica.idsSubcategorias into values. Every later call checks
 * avaliaFitroVenda first, so an offer with no ids configured neither rejects a sale nor removes
 * products. atendeFiltroVenda decides whether the whole sale qualifies, while filtraProdutos and
 * getProdutos narrow the product list.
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

public class Subcategorias extends Componente implements FiltroVenda, FiltroProduto {

    /**
     * Starts empty so that a model without subcategory ids leaves the filter inactive rather than
     * null.
     */
    private List<String> values = new ArrayList<String>();

    public Subcategorias(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
    }

    @Override
    public void processaModel() {
        Model filtros = getModel().getModel("filtros");
        Model classificacaoMercadologica = filtros.getModel("classificacaoMercadologica");

        ListModel subcategorias = classificacaoMercadologica.getListModel("idsSubcategorias");
        // Returning early keeps the empty default list, which avaliaFitroVenda reads as no filter
        // configured.
        if(ValidatorUtilsExtends.empty(subcategorias)){
            return;
        }
        this.values = Utils.getValores(subcategorias, "idSubcategoria");
    }

    @Override
    public boolean avaliaFitroVenda() {
        return ValidatorUtils.notEmpty(this.values);
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
        if(!avaliaFitroVenda()){
            return true;
        }

        List<ProdutoVendaDTO> produtos = venda.getProdutos();
        // With the filter active, a sale without products cannot match any subcategory, so it is
        // rejected.
        if(ValidatorUtilsExtends.empty(produtos)){
            return false;
        }

        return Utils.contemQualquerUm(produtos, ProdutoVendaDTO::getIdSubcategoria, this.values);
    }

    @Override
    public List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {
        if(!avaliaFitroVenda()){
            return produtosVenda;
        }

        if (ValidatorUtilsExtends.empty(produtosVenda)) {
            // Returns a fresh empty list instead of the input list.
            return new ArrayList<>();
        }

        return getProdutos(produtosVenda);
    }

    @Override
    public List<ProdutoVendaDTO> getProdutos(List<ProdutoVendaDTO> produtosVenda) {
        if(!avaliaFitroVenda()){
            return produtosVenda;
        }
        // Repeats the activity check so an inactive filter also returns the input unchanged when
        // this method is called directly instead of through filtraProdutos.
        return Utils.getItensSelecionados(produtosVenda, ProdutoVendaDTO::getIdSubcategoria, this.values);
    }
}
