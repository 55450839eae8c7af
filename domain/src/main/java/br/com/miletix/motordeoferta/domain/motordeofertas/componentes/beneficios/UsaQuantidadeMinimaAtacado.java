/*
 * Reads the wholesale minimum-quantity flag, stored in the benefit model under
 * utilizaQtdMinimaAtac, and registers it with the mediator under the longer key
 * beneficio.utilizaQuantidadeMinimaAtacado, so lookups must use the registered key rather than the
 * model key.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class UsaQuantidadeMinimaAtacado extends Componente implements Parametro {

    private String value = null;

    public UsaQuantidadeMinimaAtacado(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        String strBool = this.getModel().getString("utilizaQtdMinimaAtac");

        if (ValidatorUtils.notEmpty(strBool)) {
            this.value = strBool;
        }
    }

    @Override
    public void registrarParametro(){
        this.getMediador().registrar("beneficio.utilizaQuantidadeMinimaAtacado", this);
    }

    @Override
    public Object getValorParametro() {
        // Only the text true, ignoring case, gives true; a missing or empty setting leaves value
        // null, which gives false.
        return Boolean.valueOf(value);
    }
}
