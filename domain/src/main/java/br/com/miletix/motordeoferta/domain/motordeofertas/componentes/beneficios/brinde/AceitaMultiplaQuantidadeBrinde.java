/*
 * Reads the model's "aceitaMultQtdBrinde" text once at construction and publishes it to the
 * mediator under "beneficio.aceitaMultiplaQtdeBrinde", exposing it as a Boolean that decides
 * between single and multiple gift quantities.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class AceitaMultiplaQuantidadeBrinde extends Componente implements Parametro {

    /**
     * Stays null when the model text is empty, which getValorParametro reports as false.
     */
    private String value = null;

    public AceitaMultiplaQuantidadeBrinde(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        final String strBool = getModel().getString("aceitaMultQtdBrinde");
        if (ValidatorUtils.notEmpty(strBool)) {
            this.value = strBool;
        }
    }

    @Override
    public void registrarParametro() {
        getMediador().registrar("beneficio.aceitaMultiplaQtdeBrinde", this);
    }

    @Override
    public Object getValorParametro() {
        // Boolean.valueOf is true only for the text "true" in any letter case; null or anything
        // else gives false.
        return Boolean.valueOf(this.value);
    }
}
