/*
 * Scales each trigger's quantity by the multiple count the mediator reports as reached for
 * automatic gifts.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBrindeDTO;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.math.BigDecimal;

public class ProdutoBrindeAutomaticoQuantidadeMultipla extends ProdutoBrindeAutomatico {

    public ProdutoBrindeAutomaticoQuantidadeMultipla(Model model, Mediador mediador) {
        super(model, mediador);
    }

    @Override
    public BigDecimal getQuantidadeProdutosBrinde(final ProdutoBrindeDTO produtoGatilho) {
        final BigDecimal qtdGatilho = produtoGatilho.getQuantiadeGatilho();
        return getQuantidadeTotalMultipla(qtdGatilho);
    }

    private BigDecimal getQuantidadeTotalMultipla(final BigDecimal qtdGatilho) {
        // intValue drops any fraction. For example, a reported 3 with a trigger quantity of 2
        // gives 6, while 2.9 counts as 2. A count of 0 gives 0, so the parent skips that gift.
        final int quantidadeMultiplaAtingida = getMediador().getValorQuantidadeMultiplaBrindeAutomaticoAtingida().intValue();
        return new BigDecimal(quantidadeMultiplaAtingida).multiply(qtdGatilho);
    }

}
