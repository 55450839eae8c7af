/*
 * Reads the utilizaCupomDesconto flag from the offer model and registers itself with the mediador
 * as "requisito.utilizaCupomDesconto"; unlike the filters here, it filters nothing and only
 * exposes the parameter.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class CupomDesconto extends Componente implements Parametro {

    private String utilizaCupomDesconto = null;

    // === Construtores ===

    public CupomDesconto(Model model, Mediador parametros) {

        super(model, parametros);

        processaModel();
        registrarParametro();
    }

    // === Metodos ===

    @Override
    public void processaModel() {

        String strBool = getModel().getString("utilizaCupomDesconto");

        // Blank text leaves the field null.
        if (ValidatorUtils.notEmpty(strBool)) {
            this.utilizaCupomDesconto = strBool;
        }
    }

    @Override
    public void registrarParametro() {
        getMediador().registrar("requisito.utilizaCupomDesconto", this);
    }

    @Override
    public Object getValorParametro() {
        // Boolean.valueOf ignores case and is false for null: absent gives false, "TRUE" gives
        // true, "sim" gives false.
        return Boolean.valueOf(this.utilizaCupomDesconto);
    }
}
