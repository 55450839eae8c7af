/*
 * Requires the sale's total value to fall between valorInicial and valorFinal, which are read from
 * the model as strings. The total is the sum of price times quantity over the sale's products.
 * Brinde items are left out when the mediator reports a brinde requisite by quantity/value. A zero
 * in either bound switches the filter off, and it then passes every sale.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ChaveProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde.ProdutoBrinde;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.List;

public class IntervaloValor extends Componente implements FiltroVenda {

  private String valorInicial;

  private String valorFinal;

  public IntervaloValor(Model model, Mediador mediador) {
    super(model, mediador);
    this.valorInicial = null;
    this.valorFinal = null;
    processaModel();
  }

  @Override
  public void processaModel() {
    this.valorInicial = getModel().getString("valorInicial");
    this.valorFinal = getModel().getString("valorFinal");
    // Either bound equal to zero clears both; for example, "0" to "100" leaves no range to check,
    // so every sale passes.
    if (NumberUtils.eIgualAZero(NumberUtils.strToBig(this.valorInicial))
        || NumberUtils.eIgualAZero(NumberUtils.strToBig(this.valorFinal))) {
      this.valorInicial = null;
      this.valorFinal = null;
    }
  }

  @Override
  public boolean avaliaFitroVenda() {
    return ValidatorUtils.notEmpty(this.valorInicial) && ValidatorUtils.notEmpty(this.valorFinal);
  }

  @Override
  public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
    if (!avaliaFitroVenda()) {
      return true;
    }

    List<ProdutoVendaDTO> produtos = venda.getProdutos();
    if (ValidatorUtilsExtends.empty(produtos)) {
      // An active range cannot be met by a sale without products, so that sale fails.
      return false;
    }
    // For example, 2 units at 3.50 plus 1 unit at 5.00 give a total of 12.00, which falls within a
    // range of 10 to 20.
    return NumberUtils.numeroEntre(this.valorInicial, this.valorFinal, getValorTotalProdutos(produtos));
  }

  private BigDecimal getValorTotalProdutos(List<ProdutoVendaDTO> produtos) {
    // The key used to recognise brinde items comes from ChaveProdutoRequisitos, the same class
    // IntervaloQuantidade uses to identify them.
    ChaveProduto chaveProduto = new ChaveProdutoRequisitos(getMediador());
    BigDecimal valorTotal = BigDecimal.ZERO;
    for (ProdutoVendaDTO produto : produtos) {
      // Não considera o valor do item do tipo Brinde (valor) na soma
      // total dos produtos para análise no intervalo de valor
      if (isBrindeQuantidadeValor()) {
        ProdutoBrinde produtosBrinde = getMediador().getProdutoGatilhoBrindeBeneficio();
        if (produtosBrinde.eProdutoBrinde(produto, chaveProduto.getFunction())) {
          continue;
        }
      }
      // Every product that is not skipped adds its line value, so products in the brinde mode that
      // are not brinde items still count.
      valorTotal = valorTotal.add(getValorTotalProduto(produto));
    }
    return valorTotal;
  }

  private BigDecimal getValorTotalProduto(ProdutoVendaDTO produto) {
    BigDecimal quantidade = produto.getQuantidade();
    BigDecimal preco = produto.getPreco();
    // No rounding is applied; the result's scale is the sum of the two factors' scales, as
    // BigDecimal.multiply defines.
    return preco.multiply(quantidade);
  }

  private boolean isBrindeQuantidadeValor() {
    return getMediador().isRequisitoBrindeQuantidadeValor();
  }

}
