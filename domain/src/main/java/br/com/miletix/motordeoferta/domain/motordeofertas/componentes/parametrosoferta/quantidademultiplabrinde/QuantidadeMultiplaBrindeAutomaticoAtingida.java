/*
 * Automatic-gift variant of the registered count: each calculation builds a new automatic
 * requirement calculator from the mediator and stores its count unchanged, with no benefit-side
 * cap.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.quantidademultiplabrinde;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.quantidademultiplabrinde.requisito.QuantidadeMultiplaBrindeAutomaticoRequisito;

public class QuantidadeMultiplaBrindeAutomaticoAtingida extends QuantidadeMultiplaBrindeAtingida {

    public QuantidadeMultiplaBrindeAutomaticoAtingida(Mediador mediador) {
        super(mediador);
    }

    @Override
    public String getNomeParametro() {
        return "paramGeral.quantidadeMultiplaBrindeAutomaticoAtingida";
    }

    @Override
    public void calcularQuantidadeAtingida() {

        QuantidadeMultiplaBrindeAutomaticoRequisito quantidadeRequisito = new QuantidadeMultiplaBrindeAutomaticoRequisito(mediador);

        // A new calculator is built on every call, so the result follows the mediator's state at
        // read time.
        quantidadeAtingida = quantidadeRequisito.getQuantidadeAtingida();

    }
}
