/*
 * Reads the model's "utilizaBrindeAutomatico" text at construction and publishes it to the
 * mediator under "beneficio.brinde.automatico", so other components can ask whether automatic
 * gifts are in use.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class BrindeAutomatico extends Componente implements Parametro {

    /**
     * Null when the model value is empty; that reads as false.
     */
    private String utilizaBrindeAutomatico = null;

    public BrindeAutomatico(Model model, Mediador parametros) {
        super(model, parametros);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        final String strBool = getModel().getString("utilizaBrindeAutomatico");
        if (ValidatorUtils.notEmpty(strBool)) {
            this.utilizaBrindeAutomatico = strBool;
        }
    }

    @Override
    public void registrarParametro() {
        getMediador().registrar("beneficio.brinde.automatico", this);
    }

    @Override
    public Object getValorParametro() {
        // Boolean.valueOf turns only "true", in any letter case, into true; every other value,
        // null included, becomes false.
        return Boolean.valueOf(this.utilizaBrindeAutomatico);
    }

}
