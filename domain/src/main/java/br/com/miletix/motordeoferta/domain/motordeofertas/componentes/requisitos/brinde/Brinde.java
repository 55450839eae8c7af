/*
 * Reads the "brinde" entry from the model and publishes it on the mediator as the boolean
 * parameter "requisito.brinde". The constructor runs processaModel before registrarParametro, so
 * the field is already set when the component becomes reachable through the mediator.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.brinde;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

/**
 * Esta classe é responsável por definir se o motor opera com brinde ou não
 */
public class Brinde extends Componente implements Parametro {

    private String eBrinde = null;

    public Brinde(Model model, Mediador parametros) {
        super(model, parametros);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        String strBool = getModel().getString("brinde");
        if (ValidatorUtils.notEmpty(strBool)) {
            this.eBrinde = strBool;
        }
    }

    @Override
    public void registrarParametro() {
        getMediador().registrar("requisito.brinde", this);
    }

    @Override
    public Object getValorParametro() {
        // Boolean.valueOf gives true only for "true" in any letter case. A missing entry, or one
        // that notEmpty rejects, leaves the field null, which yields false, as do "1" or "yes".
        return Boolean.valueOf(eBrinde);
    }
}
