/*
 * Reads the "utilizaBrindeAutomatico" entry from the model and registers itself on the mediator
 * under "requisito.brinde.automatico", exposing that entry as a Boolean. The constructor fills the
 * field before registering, so any later read through the mediator sees the parsed value.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.brinde;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

/**
 * Esta classe é responsável por definir se o motor está operando com brinde automático ou não
 */
public class BrindeAutomatico extends Componente implements Parametro {

    private String utilizaBrindeAutomatico = null;

    public BrindeAutomatico(Model model, Mediador parametros) {
        super(model, parametros);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        String strBool = getModel().getString("utilizaBrindeAutomatico");
        // The field changes only when the value passes notEmpty; otherwise it stays null.
        if (ValidatorUtils.notEmpty(strBool)) {
            this.utilizaBrindeAutomatico = strBool;
        }
    }

    @Override
    public void registrarParametro() {
        getMediador().registrar("requisito.brinde.automatico", this);
    }

    @Override
    public Object getValorParametro() {
        // A null field gives false. Any text other than "true" (ignoring case) also gives false,
        // so "sim" or "1" do not enable the flag.
        return Boolean.valueOf(utilizaBrindeAutomatico);
    }
}
