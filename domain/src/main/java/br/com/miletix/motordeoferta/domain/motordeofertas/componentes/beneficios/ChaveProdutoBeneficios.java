/*
 * Benefit-side ChaveProduto whose usarProdutoFamilia answer comes from the mediator's
 * getUsaFamiliaProdutosBeneficio flag, read on each call rather than stored.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ChaveProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;

public final class ChaveProdutoBeneficios extends ChaveProduto {

    public ChaveProdutoBeneficios(Mediador mediador) {
        super(mediador);
    }

    @Override
    public boolean usarProdutoFamilia() {
        return this.getMediador().getUsaFamiliaProdutosBeneficio();
    }
}
