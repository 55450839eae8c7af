/*
 * Conventional-gift variant of the registered count. Each calculation builds a requirement
 * calculator and a benefit calculator from the mediator and asks both for their counts. It keeps
 * the smaller count, so the gift repeats only as often as both sides allow.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.quantidademultiplabrinde;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.quantidademultiplabrinde.beneficio.QuantidadeMultiplaBrindeBeneficio;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.quantidademultiplabrinde.requisito.QuantidadeMultiplaBrindeConvencionalRequisito;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.quantidademultiplabrinde.requisito.QuantidadeMultiplaBrindeRequisito;

import java.math.BigDecimal;

public class QuantidadeMultiplaBrindeConvencionalAtingida extends QuantidadeMultiplaBrindeAtingida {

    public QuantidadeMultiplaBrindeConvencionalAtingida(Mediador mediador) {
        super(mediador);
    }

    @Override
    public String getNomeParametro() {
        return "paramGeral.quantidadeMultiplaBrindeAtingida";
    }

    @Override
    public void calcularQuantidadeAtingida() {

        QuantidadeMultiplaBrindeRequisito quantidadeRequisito = new QuantidadeMultiplaBrindeConvencionalRequisito(mediador);

        QuantidadeMultiplaBrindeBeneficio quantidadeBeneficio = new QuantidadeMultiplaBrindeBeneficio(mediador);

        quantidadeAtingida = quantidadeRequisito.getQuantidadeAtingida();

        BigDecimal quantidade = quantidadeBeneficio.getQuantidadeAtingida();

        // The benefit count caps the requirement count. For example, a requirement count of 3 with
        // a benefit count of 2 stores 2, while 1 with 2 keeps 1.
        if (NumberUtils.eMaior(quantidadeAtingida, quantidade)) {
            quantidadeAtingida = quantidade;
        }
    }
}
