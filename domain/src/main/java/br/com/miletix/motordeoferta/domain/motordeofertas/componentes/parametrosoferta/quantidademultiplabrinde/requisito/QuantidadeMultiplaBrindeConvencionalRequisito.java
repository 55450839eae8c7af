/*
 * Requirement calculator for conventional gifts: it reads the mediator's requirement trigger set
 * once at construction and supplies it to the base class calculation through
 * getProdutoGatilhoBrinde.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.quantidademultiplabrinde.requisito;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.brinde.ProdutoGatilhoBrinde;

public class QuantidadeMultiplaBrindeConvencionalRequisito extends QuantidadeMultiplaBrindeRequisito {

    protected ProdutoGatilhoBrinde produtoGatilhoBrinde;

    public QuantidadeMultiplaBrindeConvencionalRequisito(Mediador mediador) {

        super(mediador);
        produtoGatilhoBrinde = mediador.getProdutoGatilhoBrindeRequisito();

    }

    @Override
    public ProdutoGatilhoBrinde getProdutoGatilhoBrinde() {
        return produtoGatilhoBrinde;
    }
}
