/*
 * Filters sales and products by mercadological section. The section ids are read once at
 * construction from filtros.classificacaoMercadologica.idsSecoes, and an empty id list switches
 * the filter off. atendeFiltroVenda decides whether a sale qualifies. filtraProdutos and
 * getProdutos narrow a product list to the configured sections.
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

public class Secoes extends Componente implements FiltroVenda, FiltroProduto {

    /**
     * Stays an empty list when no section ids are configured, which makes avaliaFitroVenda return
     * false.
     */
    private List<String> secoes = new ArrayList<>();

    public Secoes(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
    }

    @Override
    public void processaModel() {
        Model filtros = getModel().getModel("filtros");
        Model classificacaoMercadologica = filtros.getModel("classificacaoMercadologica");
        ListModel secoes = classificacaoMercadologica.getListModel("idsSecoes");

        if(ValidatorUtilsExtends.empty(secoes)) return;

        this.secoes = Utils.getValores(secoes, "idSecao");
    }

    @Override
    public boolean avaliaFitroVenda() {
        return ValidatorUtils.notEmpty(secoes);
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
        // With no filter configured, every sale passes. With a filter but no products, the sale
        // fails. Otherwise one product in a listed section is enough.
        if(!avaliaFitroVenda()) return true;
        List<ProdutoVendaDTO> produtos = venda.getProdutos();
        if(ValidatorUtilsExtends.empty(produtos)) return false;

        return Utils.contemQualquerUm(produtos, ProdutoVendaDTO::getIdSecao, secoes);
    }

    @Override
    public List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {
        // Returns the input list unchanged when no sections are configured, or when the mediator
        // reports a gift requirement or the promotional-price benefit flag. An empty input then
        // yields a new empty list.
        if(naoAvaliaFiltroVenda()) return produtosVenda;

        if(ValidatorUtilsExtends.empty(produtosVenda)) return new ArrayList<>();

        return getProdutos(produtosVenda);
    }

    @Override
    public List<ProdutoVendaDTO> getProdutos(List<ProdutoVendaDTO> produtosVenda) {
        // Unlike filtraProdutos, this ignores the mediator flags and filters whenever sections are
        // configured.
        if(!avaliaFitroVenda()) return produtosVenda;

        return Utils.getItensSelecionados(produtosVenda, ProdutoVendaDTO::getIdSecao, secoes);
    }

    private boolean naoAvaliaFiltroVenda() {
        return !avaliaFitroVenda() || getMediador().isRequisitoBrinde() || getMediador().getUsaPrecoPromocionalBeneficio();
    }
}
