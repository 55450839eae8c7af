/*
 * Requires the quantity bought to fall between quantidadeInicial and quantidadeFinal, which are
 * read from the model as strings. Depending on mediator flags for brinde by quantity/value and for
 * any-product-of-the-mix requisites, the sale check does one of three things: sums the requisite
 * products' quantities as one mix, accepts any single product in range, or requires every product
 * to be in range. As a product filter it returns the products that qualify. A zero in either bound
 * switches the filter off.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.totalizadorproduto.TotalizadorProdutos;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBaseDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class IntervaloQuantidade extends Componente implements FiltroVenda, FiltroProduto {

  private String quantidadeInicial;

  private String quantidadeFinal;

  public IntervaloQuantidade(Model model, Mediador mediador) {
    super(model, mediador);
    this.quantidadeInicial = null;
    this.quantidadeFinal = null;
    processaModel();
  }

  @Override
  public void processaModel() {
    this.quantidadeInicial = getModel().getString("quantidadeInicial");
    this.quantidadeFinal = getModel().getString("quantidadeFinal");
    // A zero in either bound clears both; for example, quantidadeInicial "0" with quantidadeFinal
    // "10" leaves the filter inactive, so every sale passes.
    if (NumberUtils.eIgualAZero(getQuantidadeInicial()) || NumberUtils.eIgualAZero(getQuantidadeFinal())) {
      this.quantidadeInicial = null;
      this.quantidadeFinal = null;
    }

  }

  @Override
  public boolean avaliaFitroVenda() {
    return ValidatorUtils.notEmpty(this.quantidadeInicial) && ValidatorUtils.notEmpty(this.quantidadeFinal);
  }

  @Override
  public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
    if (!avaliaFitroVenda()) {
      return true;
    }

    List<ProdutoVendaDTO> produtos = venda.getProdutos();
    // Once the filter is active, a sale without products cannot reach the range and fails.
    if (ValidatorUtilsExtends.empty(produtos)) {
      return false;
    }

    // In the brinde quantity/value mode, brinde items pass the per-product check and are excluded
    // from the mix, so this mode takes its own path.
    if (isBrindeQuantidadeValor()) {
      return processarOfertaBrindeQuantidadeValor(produtos);
    }
    return processarOutrasOfertas(produtos);
  }

  private boolean processarOfertaBrindeQuantidadeValor(List<ProdutoVendaDTO> produtos) {
    // For a mix requisite the combined quantity counts. Otherwise every product must be in range
    // on its own, and brinde items pass automatically.
    if (getMediador().getQualquerProdutoMixRequisito()) {
      return filtrorMixProdutos(produtos);
    }
    return filtroTodosProdutosMix(produtos);
  }

  private boolean processarOutrasOfertas(List<ProdutoVendaDTO> produtos) {
    if (getMediador().getQualquerProdutoMixRequisito()) {
      return filtrorMixProdutos(produtos);
    }
    // Without a requisite product list, any single product in range is enough. With a list the
    // check is still per product, and again any one product in range is enough.
    if (!getMediador().informouProdutosRequisito()) {
      return filtroProdutoNormal(produtos);
    }
    return filtroFaixaQuantidadePorProduto(produtos);
  }

  @Override
  public List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {
    // In the brinde quantity/value mode the products are handed back unfiltered, just as when the
    // filter is off.
    if (!avaliaFitroVenda() || isBrindeQuantidadeValor()) {
      return produtosVenda;
    }
    if (ValidatorUtilsExtends.empty(produtosVenda)) {
      return new ArrayList<ProdutoVendaDTO>();
    }
    return getProdutos(produtosVenda);
  }

  @Override
  public List<ProdutoVendaDTO> getProdutos(List<ProdutoVendaDTO> produtosVenda) {
    if (!avaliaFitroVenda()) {
      return produtosVenda;
    }

    List<ProdutoVendaDTO> produtosSelecionados = new ArrayList<>();
    if (getMediador().getQualquerProdutoMixRequisito()) {
      // For a mix requisite, the products matching the requisite list are returned as they are; no
      // range check is applied to them here.
      produtosSelecionados = getProdutosVerificar(produtosVenda);
    } else {
      for (ProdutoVendaDTO produto : produtosVenda) {
        // Outside a mix, each product is kept only if its own totalized quantity is in range.
        if (produtoAtendeQuantidadeExigida(produto)) {
          produtosSelecionados.add(produto);
        }
      }
    }
    return produtosSelecionados;
  }

  private boolean produtoAtendeQuantidadeExigida(ProdutoVendaDTO produto) {
    // In the brinde quantity/value mode a brinde item passes without its quantity being checked.
    if (isBrindeQuantidadeValor() && eProdutoBrinde(produto)) {
      return true;
    }

    // The quantity comes from TotalizadorProdutos with the mediator, not straight from
    // getQuantidade as in the mix sum.
    BigDecimal quantidade = TotalizadorProdutos.quantidadeTotalProdutoRequisito(produto, getMediador());
    return atendeQuantidadeExigida(quantidade);
  }

  private boolean atendeQuantidadeExigida(BigDecimal quantidade) {
    return NumberUtils.numeroEntre(getQuantidadeInicial(), getQuantidadeFinal(), quantidade);
  }

  private ChaveProdutoRequisitos getChaveProdutoRequisito() {
    return new ChaveProdutoRequisitos(getMediador());
  }

  private boolean eProdutoBrinde(ProdutoVendaDTO produto) {
    return getMediador()
        .getProdutoGatilhoBrindeBeneficio()
        .eProdutoBrinde(produto, getChaveProdutoRequisito().getFunction());
  }

  private boolean isBrindeQuantidadeValor() {
    return getMediador().isRequisitoBrindeQuantidadeValor();
  }

  private boolean filtroProdutoNormal(List<ProdutoVendaDTO> produtos) {
    for (ProdutoVendaDTO produto : produtos) {
      if (produtoAtendeQuantidadeExigida(produto)) {
        return true;
      }
    }
    return false;
  }

  private boolean filtrorMixProdutos(List<ProdutoVendaDTO> produtos) {
    // Sums the raw quantities of the matched products; for example, quantities 2 and 3 give a
    // total of 5, which is then checked against a range such as 4 to 10.
    List<ProdutoVendaDTO> produtosVerificar = getProdutosVerificar(produtos);
    BigDecimal quantidadeTotal = BigDecimal.ZERO;
    for (ProdutoVendaDTO produto : produtosVerificar) {
      quantidadeTotal = quantidadeTotal.add(produto.getQuantidade());
    }
    return atendeQuantidadeExigida(quantidadeTotal);
  }

  private List<ProdutoVendaDTO> getProdutosVerificar(List<ProdutoVendaDTO> produtosVenda) {
    // With no requisite products configured, every sale product is considered. Otherwise only
    // non-brinde sale products are kept, and only those whose key, chosen by
    // ChaveProdutoRequisitos, equals a requisite's value under the same key.
    ListModel produtosRequisito = getMediador().getProdutosRequisito();
    List<ProdutoVendaDTO> produtosVerificar = produtosVenda;
    if (ValidatorUtils.notEmpty(produtosRequisito)) {
      ChaveProdutoRequisitos chaveProdutoRequisito = getChaveProdutoRequisito();
      String chaveProduto = chaveProdutoRequisito.getChave();
      Function<ProdutoBaseDTO, String> func = chaveProdutoRequisito.getFunction();

      produtosVerificar = new ArrayList<ProdutoVendaDTO>();
      // The outer loop runs over the requisites, so the result is ordered by requisite first and
      // by sale order within each requisite.
      for (Model produtoRequisito : produtosRequisito) {
        for (ProdutoVendaDTO produtoVenda : produtosVenda) {
          // Brinde items are never counted toward the requisite mix.
          if (eProdutoBrinde(produtoVenda)) {
            continue;
          }
          String idRequisito = produtoRequisito.getString(chaveProduto);
          String idProduto = func.apply(produtoVenda);
          if (idRequisito.equals(idProduto)) {
            produtosVerificar.add(produtoVenda);
          }
        }
      }
    }

    return produtosVerificar;
  }

  private boolean filtroFaixaQuantidadePorProduto(List<ProdutoVendaDTO> produtos) {
    for (ProdutoVendaDTO produto : produtos) {
      if (produtoAtendeQuantidadeExigida(produto)) {
        return true;
      }
    }
    return false;
  }

  private boolean filtroTodosProdutosMix(List<ProdutoVendaDTO> produtos) {
    for (ProdutoVendaDTO produto : produtos) {
      // A single product out of range is enough to fail the whole sale.
      if (!produtoAtendeQuantidadeExigida(produto)) {
        return false;
      }
    }
    return true;
  }

  private BigDecimal getQuantidadeInicial() {
    return NumberUtils.strToBig(this.quantidadeInicial);
  }

  private BigDecimal getQuantidadeFinal() {
    return NumberUtils.strToBig(this.quantidadeFinal);
  }

}
