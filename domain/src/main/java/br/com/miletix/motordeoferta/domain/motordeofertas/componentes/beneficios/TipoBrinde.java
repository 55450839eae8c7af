/*
 * Reads the tipoBrinde text from the benefit model and publishes it to the mediator as the
 * parameter beneficio.tipoBrinde. The constructor reads before registering, so the value is
 * already set when the mediator receives the component. A missing or empty setting leaves tipo
 * null, and getValorParametro returns the raw string without conversion.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class TipoBrinde extends Componente implements Parametro {

    private String tipo = null;

    public TipoBrinde(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel(){
        String strBool = this.getModel().getString("tipoBrinde");

        if (ValidatorUtils.notEmpty(strBool)) {
            this.tipo = strBool;
        }
    }

    @Override
    public void registrarParametro(){
        this.getMediador().registrar("beneficio.tipoBrinde", this);
    }

    @Override
    public Object getValorParametro() {
        return this.tipo;
    }
}
