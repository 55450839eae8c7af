/*
 * Restricts offers by supplier using the idFornecedor codes listed under filtros.fornecedores. As
 * a sale filter it accepts a sale if any of its products comes from a listed supplier. As a
 * product filter it narrows the sale's products to those suppliers, except when the mediator
 * reports a brinde requisite or a promotional-price benefit. With no suppliers configured the list
 * stays empty and both roles let everything through.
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

public class Fornecedores extends Componente implements FiltroVenda, FiltroProduto {

  /**
   * An empty list means the filter is off; processaModel replaces it only when codes are present.
   */
  private List<String> codigosFornecedores;

  public Fornecedores(Model model, Mediador mediador) {
    super(model, mediador);
    this.codigosFornecedores = new ArrayList<String>();
    processaModel();
  }

  @Override
  public void processaModel() {
    Model filtros = getModel().getModel("filtros");
    ListModel fornecedores = filtros.getListModel("fornecedores");
    if (ValidatorUtilsExtends.empty(fornecedores)) {
      return;
    }
    this.codigosFornecedores = Utils.getValores(fornecedores, "idFornecedor");
  }

  @Override
  public boolean avaliaFitroVenda() {
    return ValidatorUtils.notEmpty(this.codigosFornecedores);
  }

  @Override
  public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
    if (!avaliaFitroVenda()) {
      return true;
    }
    List<ProdutoVendaDTO> produtos = venda.getProdutos();
    // Once the filter is active, a sale without products cannot have a listed supplier, so it
    // fails.
    if (ValidatorUtilsExtends.empty(produtos)) {
      return false;
    }
    // Any one matching product is enough; for example, products from suppliers "3" and "9" checked
    // against codes ["9"] pass.
    return Utils.contemQualquerUm(produtos, ProdutoVendaDTO::getIdFornecedor, this.codigosFornecedores);
  }

  @Override
  public List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {
    // An empty list, the mediator's brinde requisite or its promotional-price benefit all leave
    // the products untouched, so in those cases the offer sees every product of the sale.
    if (naoAvaliaFiltroVenda()) {
      return produtosVenda;
    }
    if (ValidatorUtilsExtends.empty(produtosVenda)) {
      // Returns a new empty list rather than the argument itself.
      return new ArrayList<ProdutoVendaDTO>();
    }
    return getProdutos(produtosVenda);
  }

  @Override
  public List<ProdutoVendaDTO> getProdutos(List<ProdutoVendaDTO> produtosVenda) {
    if (!avaliaFitroVenda()) {
      return produtosVenda;
    }
    // Keeps only products whose idFornecedor is in the list. When getProdutos is called directly
    // it skips the mediator exceptions that filtraProdutos checks.
    return Utils.getItensSelecionados(produtosVenda, ProdutoVendaDTO::getIdFornecedor, this.codigosFornecedores);
  }

  private boolean naoAvaliaFiltroVenda() {
    return !avaliaFitroVenda()
        || getMediador().isRequisitoBrinde() || getMediador().getUsaPrecoPromocionalBeneficio();
  }

}
