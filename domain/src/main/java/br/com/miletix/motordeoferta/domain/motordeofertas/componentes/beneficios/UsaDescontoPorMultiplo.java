/*
 * Reads the utilizaDescontoMultiplo flag from the benefit model as text and registers it with the
 * mediator as beneficio.utilizaDescontoMultiplo, reading the value before registering.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class UsaDescontoPorMultiplo extends Componente implements Parametro {

    private String value = null;

    public UsaDescontoPorMultiplo(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        String strBool = this.getModel().getString("utilizaDescontoMultiplo");

        if (ValidatorUtils.notEmpty(strBool)) {
            this.value = strBool;
        }
    }

    @Override
    public void registrarParametro() {
        this.getMediador().registrar("beneficio.utilizaDescontoMultiplo", this);
    }

    @Override
    public Object getValorParametro() {
        // Boolean.valueOf yields true only for the text true in any letter case; a null value from
        // a missing setting, or text such as S or 1, gives false.
        return Boolean.valueOf(value);
    }
}
