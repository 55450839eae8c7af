/*
 * Trigger-product requirement for conventional gifts, registered as
 * "requisito.produtoGatilhoBrinde". When the mediator does not report automatic gifts, the
 * required quantity is the configured trigger plus the quantity the gift benefit asks for the same
 * product key.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.brinde;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ChaveProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde.ProdutoBrinde;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoGatilhoBrindeDTO;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.math.BigDecimal;

public class ProdutoGatilhoBrindeConvencional extends ProdutoGatilhoBrinde {
    public ProdutoGatilhoBrindeConvencional(Model model, Mediador mediador) {
        super(model, mediador);
    }

    protected BigDecimal quantidadeTotalGatilho(ProdutoGatilhoBrindeDTO produtoGatilho, ChaveProduto key) {
        BigDecimal quantidadeGatilhoRequisito = produtoGatilho.getQuantiadeGatilho();

        // With automatic gifts, the configured trigger quantity alone is the requirement.
        if (getMediador().utilizaBrindeAutomatico()) {
            return quantidadeGatilhoRequisito;
        }

        ProdutoBrinde produtosBrinde = getMediador().getProdutoGatilhoBrindeBeneficio();
        // If the trigger is 2 and the benefit returns 1 for the same key, the sale must hold at
        // least 3 units of that product.
        return quantidadeGatilhoRequisito.add(produtosBrinde.quantidadeGatilhoBrinde(produtoGatilho, key.getFunction()));
    }

    protected String getNomeParametro() {
        return "requisito.produtoGatilhoBrinde";
    }
}
