/*
 * Reads the usaFamiliaProdutos flag from the benefit model and offers it to the mediator as the
 * parameter beneficio.usaFamiliaProdutos, setting the value before registration.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class UsaFamiliaProdutos extends Componente implements Parametro {

    private String value = null;

    public UsaFamiliaProdutos(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        String strBool = this.getModel().getString("usaFamiliaProdutos");

        if (ValidatorUtils.notEmpty(strBool)) {
            this.value = strBool;
        }
    }

    @Override
    public void registrarParametro() {
        this.getMediador().registrar("beneficio.usaFamiliaProdutos", this);
    }

    @Override
    public Object getValorParametro() {
        // Converts on every call: TRUE or true give true, while null, an empty setting or any
        // other text give false, so the parameter is never null.
        return Boolean.valueOf(value);
    }
}
