/*
 * Reads the model's "quantidadeMultiplaBrinde" text at construction and publishes it to the
 * mediator under "beneficio.quantidadeMultiplaBrinde" as a BigDecimal.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class QuantidadeMultiplaBrinde extends Componente implements Parametro {

    /**
     * Kept as text and converted only when the parameter is read. It stays null when the model
     * value is empty.
     */
    private String quantidadeMultiplarinde = null;

    public QuantidadeMultiplaBrinde(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        final String strBool = getModel().getString("quantidadeMultiplaBrinde");
        if (ValidatorUtils.notEmpty(strBool)) {
            this.quantidadeMultiplarinde = strBool;
        }
    }

    @Override
    public void registrarParametro() {
        getMediador().registrar("beneficio.quantidadeMultiplaBrinde", this);
    }

    @Override
    public Object getValorParametro() {
        // NumberUtils.strToBig converts the stored text on every read. When the model had no
        // value, this field is still null and is passed to strToBig as it is.
        return NumberUtils.strToBig(this.quantidadeMultiplarinde);
    }
}
