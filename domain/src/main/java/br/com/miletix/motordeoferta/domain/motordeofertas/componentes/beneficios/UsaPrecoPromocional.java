/*
 * Reads the usaPrecoPromocional flag from the benefit model and publishes it to the mediator as
 * beneficio.usaPrecoPromocional; the constructor sets the value before registering the component.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class UsaPrecoPromocional extends Componente implements Parametro {

    /**
     * Kept as the raw text and left null when the setting is missing or empty; getValorParametro
     * turns it into a Boolean, so null becomes false.
     */
    private String value = null;

    public UsaPrecoPromocional(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        String strBool = this.getModel().getString("usaPrecoPromocional");

        if (ValidatorUtils.notEmpty(strBool)) {
            this.value = strBool;
        }
    }

    @Override
    public void registrarParametro() {
        this.getMediador().registrar("beneficio.usaPrecoPromocional", this);
    }

    @Override
    public Object getValorParametro() {
        return Boolean.valueOf(value);
    }
}
