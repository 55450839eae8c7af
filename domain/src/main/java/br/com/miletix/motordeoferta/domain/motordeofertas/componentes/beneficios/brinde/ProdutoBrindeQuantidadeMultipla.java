/*
 * Works out the gift quantity for one sale item when gifts scale with a reached multiple. The
 * total allowance is the mediator's reached multiple times the trigger quantity. The amount
 * already applied to the item, taken from the inherited discount totalizer, is subtracted from it.
 * The result is capped at the item's own quantity, and an exhausted allowance gives zero.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBrindeDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.math.BigDecimal;

public class ProdutoBrindeQuantidadeMultipla extends ProdutoBrinde {

    public ProdutoBrindeQuantidadeMultipla(Model model, Mediador mediador) {
        super(model, mediador);
    }

    @Override
    public BigDecimal getQuantidadeProdutosBrinde(final ProdutoBrindeDTO produtoGatilho, final ProdutoVendaDTO produtoVenda) {
        final BigDecimal qtdGatilho = produtoGatilho.getQuantiadeGatilho();
        return quantidadeAplicavelMultipla(produtoVenda, qtdGatilho);
    }

    private BigDecimal quantidadeAplicavelMultipla(final ProdutoVendaDTO produtoVenda, final BigDecimal qtdGatilho) {
        final BigDecimal quantidade = produtoVenda.getQuantidade();
        final BigDecimal quantidadeRestante = quantidadeRestanteMultipla(produtoVenda, qtdGatilho);
        // An exhausted allowance returns zero straight away, before any comparison with the item
        // quantity.
        if (NumberUtils.eIgualAZero(quantidadeRestante)) {
            return BigDecimal.ZERO;
        }
        // Example: multiple 2 and trigger 3 allow 6; with 4 already applied, 2 remain. An item of
        // 5 gives 2 and an item of 1 gives 1.
        if (NumberUtils.eMaior(quantidade, quantidadeRestante)) {
            return quantidadeRestante;
        }
        return quantidade;
    }

    private BigDecimal quantidadeRestanteMultipla(final ProdutoVendaDTO produtoVenda, final BigDecimal qtdGatilho) {
        return getQuantidadeTotalMultipla(qtdGatilho).subtract(getTotalizadorDescontosProduto().quantidadeDescontoJaAplicado(produtoVenda));
    }

    private BigDecimal getQuantidadeTotalMultipla(final BigDecimal qtdGatilho) {
        // intValue truncates the reported multiple, so 2.7 counts as 2; a reached multiple of 0
        // makes the allowance 0.
        final int quantidadeMultiplaAtingida = getMediador().getValorQuantidadeMultiplaBrindeAtingida().intValue();
        return new BigDecimal(quantidadeMultiplaAtingida).multiply(qtdGatilho);
    }

}
