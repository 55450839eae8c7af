/*
 * Accumulates the points used, starting from zero, and exposes the running total as a parameter
 * registered under paramGeral.quantidadPontosUtilizados.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;

public class QuantidadePontosUtilizados implements Parametro {

    private Mediador mediador;
    private BigDecimal value;

    public QuantidadePontosUtilizados(Mediador mediador) {
        this.mediador = mediador;
        value = BigDecimal.ZERO;
        registrarParametro();
    }

    /**
     * Passes a null mediator, so this instance is never registered and only keeps its own total.
     */
    public QuantidadePontosUtilizados() {
        this(null);
    }

    public void registrarParametro(Mediador mediador) {
        if (ValidatorUtils.notNull(mediador)) {
            mediador.registrar("paramGeral.quantidadPontosUtilizados", this);
        }
    }

    @Override
    public void registrarParametro() {
        registrarParametro(mediador);
    }

    @Override
    public BigDecimal getValorParametro() {
        return value;
    }

    public void atualiza(BigDecimal pontos) {
        // Each call adds to the total, so 10 then 5 give 15. A null argument makes BigDecimal.add
        // throw NullPointerException.
        value = value.add(pontos);
    }

}
