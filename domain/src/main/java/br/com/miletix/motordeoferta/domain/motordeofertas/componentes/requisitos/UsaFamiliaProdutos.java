/*
 * Reads the usaFamiliaProdutos setting as a string and publishes it through the mediator under
 * "requisito.usaFamiliaProdutos" as a Boolean parameter.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class UsaFamiliaProdutos extends Componente implements Parametro {

    /**
     * Remains null when the model value is empty.
     */
    private String usaFamiliaProdutos = null;


    public UsaFamiliaProdutos(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        String strBool = getModel().getString("usaFamiliaProdutos");

        if(ValidatorUtils.notEmpty(strBool))
            this.usaFamiliaProdutos = strBool;
    }

    @Override
    public void registrarParametro() {
        getMediador().registrar("requisito.usaFamiliaProdutos",this);
    }

    @Override
    public Object getValorParametro() {
        // Boolean.valueOf yields true only for "true" in any letter case; null or any other text
        // gives false.
        return Boolean.valueOf(usaFamiliaProdutos);
    }
}
