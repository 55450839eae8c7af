/*
 * Reads the model's "brinde" text at construction and publishes it to the mediator under
 * "beneficio.brinde" as a Boolean flag.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class Brinde extends Componente implements Parametro {

    /**
     * Kept as raw text and null when the model text is empty, so the parameter reads false in that
     * case.
     */
    private String value = null;

    public Brinde(Model model, Mediador parametros) {
        super(model, parametros);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        final String strBool = getModel().getString("brinde");
        if (ValidatorUtils.notEmpty(strBool)) {
            this.value = strBool;
        }
    }

    @Override
    public void registrarParametro() {
        getMediador().registrar("beneficio.brinde", this);
    }

    @Override
    public Object getValorParametro() {
        // Only "true", ignoring case, yields true; null or other text such as "1" yields false.
        return Boolean.valueOf(this.value);
    }
}
