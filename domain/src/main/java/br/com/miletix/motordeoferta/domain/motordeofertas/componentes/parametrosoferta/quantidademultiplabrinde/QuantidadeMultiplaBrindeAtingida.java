/*
 * Base for a registered offer parameter whose value is a multiple-gift count. The constructor
 * stores the mediator and at once registers the instance under the subclass's name. Every value
 * read reruns the subclass calculation before returning the stored count.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.quantidademultiplabrinde;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;

import java.math.BigDecimal;

public abstract class QuantidadeMultiplaBrindeAtingida implements Parametro {

    protected Mediador mediador;

    protected BigDecimal quantidadeAtingida;

    public QuantidadeMultiplaBrindeAtingida(Mediador mediador) {
        this.mediador = mediador;
        // This runs during construction, so getNomeParametro must not depend on subclass fields,
        // which are not yet assigned at that point.
        this.registrarParametro();
    }

    @Override
    public void registrarParametro() {
        mediador.registrar(this.getNomeParametro(), this);
    }

    @Override
    public BigDecimal getValorParametro() {
        return getQuantidadeAtingida();
    }

    public BigDecimal getQuantidadeAtingida() {
        calcularQuantidadeAtingida();
        return quantidadeAtingida;

    }

    public abstract String getNomeParametro();

    public abstract void calcularQuantidadeAtingida();
}
