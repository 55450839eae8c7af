/*
 * Filters a sale and its items by the offer's "filtros.produtos" list, matching items through
 * ChaveProdutoBeneficios. A sale passes when it contains any or all of the listed products, as the
 * mediator's mix flag chooses, and only matching items are returned as eligible. With no list, or
 * when the mediator reports automatic gift use, both filters let everything through. The list is
 * registered with the mediator as "beneficio.produtos".
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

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

public class Produtos extends Componente implements FiltroVenda, FiltroProduto, Parametro {
    /**
     * Starts as an empty list and stays so when the model has none, so getValorParametro never
     * returns null.
     */
    private ListModel produtosOferta = Models.newListModel();

    public Produtos(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        Model filtros = getModel().getModel("filtros");
        ListModel produtos = filtros.getListModel("produtos");
        // An empty or missing "produtos" list keeps the empty default.
        if (ValidatorUtilsExtends.empty(produtos)) {
            return;
        }
        produtosOferta = produtos;
    }

    @Override
    public boolean avaliaFitroVenda() {
        // Automatic gift use switches this filter off even when products are configured.
        return (ValidatorUtils.notEmpty(produtosOferta) && !getMediador().utilizaBrindeAutomatico());
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
        if (!avaliaFitroVenda()) {
            return true;
        }
        //Itens não informados, logo a condição não foi aceita
        List<ProdutoVendaDTO> produtosVenda = venda.getProdutos();
        // A configured product filter fails for a sale without items.
        if (ValidatorUtilsExtends.empty(produtosVenda)) {
            return false;
        }
        // With the mix flag set, one listed product is enough; otherwise all of them must be in
        // the sale.
        if (getMediador().getQualquerProdutoMixBeneficio()) {
            return Utils.contemQualquerUm(produtosOferta, produtosVenda, getChaveProdutoBeneficio());
        } else {
            return Utils.contemTodos(produtosOferta, produtosVenda, getChaveProdutoBeneficio());
        }
    }

    private ChaveProdutoBeneficios getChaveProdutoBeneficio() {
        return new ChaveProdutoBeneficios(getMediador());
    }

    @Override
    public List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {
        //Não está configurado, então sempre é apto a beneficiar qualquer produto
        if (!avaliaFitroVenda()) {
            return produtosVenda;
        }

        // When configured but given no items, a new empty list is returned rather than the input.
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
        // Keeps only the sale items whose key matches a configured product.
        return Utils.getItensSelecionados(produtosOferta, produtosVenda, getChaveProdutoBeneficio());
    }

    @Override
    public void registrarParametro() {
        getMediador().registrar("beneficio.produtos", this);
    }

    @Override
    public ListModel getValorParametro() {
        return produtosOferta;
    }
}
