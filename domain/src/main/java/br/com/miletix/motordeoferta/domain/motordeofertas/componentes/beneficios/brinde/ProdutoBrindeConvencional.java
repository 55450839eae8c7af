/*
 * Caps the gift quantity for one sale item at the smaller of the item's quantity and what is still
 * left of the trigger quantity after discounts already applied to that item. The remaining amount
 * comes from the inherited discount totalizer, which must already exist when a quantity is
 * requested.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBrindeDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.math.BigDecimal;

public class ProdutoBrindeConvencional extends ProdutoBrinde {

    public ProdutoBrindeConvencional(Model model, Mediador mediador) {
        super(model, mediador);
    }

    @Override
    public BigDecimal getQuantidadeProdutosBrinde(final ProdutoBrindeDTO produtoGatilho, final ProdutoVendaDTO produtoVenda) {
        final BigDecimal qtdGatilho = produtoGatilho.getQuantiadeGatilho();
        return getQuantidadeBrinde(produtoVenda, qtdGatilho);
    }

    private BigDecimal getQuantidadeBrinde(final ProdutoVendaDTO produtoVenda, final BigDecimal qtdGatilho) {
        final BigDecimal quantidadeProduto = produtoVenda.getQuantidade();
        final BigDecimal quantidadeRestante = quantidadeRestante(produtoVenda, qtdGatilho);
        // Example: trigger 3 with 1 already applied leaves 2; an item of 5 gives 2 and an item of
        // 1 gives 1. When they are equal the item quantity is returned. There is no zero floor
        // here, so a negative remainder would be returned because it is the smaller value.
        if (NumberUtils.eMaior(quantidadeProduto, quantidadeRestante)) {
            return quantidadeRestante;
        }
        return quantidadeProduto;
    }

    private BigDecimal quantidadeRestante(ProdutoVendaDTO produtoVenda, final BigDecimal qtdGatilho) {
        // Remaining equals the trigger quantity minus what the totalizer says was already applied
        // to this sale item.
        return qtdGatilho.subtract(getTotalizadorDescontosProduto().quantidadeDescontoJaAplicado(produtoVenda));
    }

}
