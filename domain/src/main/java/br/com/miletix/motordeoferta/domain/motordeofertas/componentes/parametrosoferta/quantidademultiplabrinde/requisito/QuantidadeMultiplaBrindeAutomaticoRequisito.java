/*
 * Requirement calculator for automatic gifts: it reads the mediator's automatic requirement
 * trigger set once at construction and supplies it to the base class calculation through
 * getProdutoGatilhoBrinde.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.quantidademultiplabrinde.requisito;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.brinde.ProdutoGatilhoBrinde;

public class QuantidadeMultiplaBrindeAutomaticoRequisito extends QuantidadeMultiplaBrindeRequisito {

    private ProdutoGatilhoBrinde produtoGatilhoBrinde;

    public QuantidadeMultiplaBrindeAutomaticoRequisito(Mediador mediador) {
        super(mediador);
        produtoGatilhoBrinde = mediador.getProdutoGatilhoBrindeAutomaticoRequisito();
    }

    @Override
    public ProdutoGatilhoBrinde getProdutoGatilhoBrinde() {
        return produtoGatilhoBrinde;
    }
}
