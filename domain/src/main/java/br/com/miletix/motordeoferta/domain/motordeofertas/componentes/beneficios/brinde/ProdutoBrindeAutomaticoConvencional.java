/*
 * Gives, for each trigger, exactly the trigger's configured quantity, whatever the sale contains;
 * for example, a trigger quantity of 2 produces 2 gift units.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBrindeDTO;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.math.BigDecimal;

public class ProdutoBrindeAutomaticoConvencional extends ProdutoBrindeAutomatico {

    public ProdutoBrindeAutomaticoConvencional(Model model, Mediador mediador) {
        super(model, mediador);
    }

    @Override
    public BigDecimal getQuantidadeProdutosBrinde(final ProdutoBrindeDTO produtoGatilho) {
        return produtoGatilho.getQuantiadeGatilho();
    }

}
