/*
 * Reads the utilizaCupomDesconto flag from the model as text and registers itself with the
 * mediator under the key beneficio.utilizaCupomDesconto. Other components can then query the flag
 * as a parameter.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class CupomDesconto extends Componente implements Parametro {

    /**
     * Stays null when the model has no value, so getValorParametro then reports false.
     */
    private String utilizaCupomDesconto = null;

    public CupomDesconto(Model model, Mediador parametros) {
        super(model, parametros);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        String strBool = this.getModel().getString("utilizaCupomDesconto");
        if (ValidatorUtils.notEmpty(strBool)) {
            this.utilizaCupomDesconto = strBool;
        }
    }

    @Override
    public void registrarParametro() {
        this.getMediador().registrar("beneficio.utilizaCupomDesconto", this);
    }

    @Override
    public Object getValorParametro() {
        // Boolean.valueOf yields true only for the text "true" in any letter case; null, "1" or
        // "sim" all give false.
        return Boolean.valueOf(this.utilizaCupomDesconto);
    }
}
