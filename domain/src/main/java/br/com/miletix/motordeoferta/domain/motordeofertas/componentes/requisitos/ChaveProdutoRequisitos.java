/*
 * Requisite-side ChaveProduto whose usarProdutoFamilia answer comes from the mediador's
 * getUsaFamiliaProdutosRequisito, the flag TotalizadorProdutos also reads to choose the requisite
 * totalizer.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ChaveProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;

public final class ChaveProdutoRequisitos extends ChaveProduto {

    // === Construtores ===

    public ChaveProdutoRequisitos(Mediador mediador) {
        super(mediador);
    }

    // === Metodos ===

    @Override
    public boolean usarProdutoFamilia() {
        return getMediador().getUsaFamiliaProdutosRequisito();
    }
}
