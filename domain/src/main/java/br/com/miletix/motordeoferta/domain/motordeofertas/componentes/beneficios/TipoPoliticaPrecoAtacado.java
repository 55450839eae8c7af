/*
 * Reads tipoPoliticaPrecoAtacado from the benefit model and exposes it to the mediator as the
 * parameter beneficio.tipoPoliticaPrecoAtacado; the constructor reads the value before
 * registering, so it is in place at registration.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class TipoPoliticaPrecoAtacado extends Componente implements Parametro {

    /**
     * Stays null when the setting is missing or empty, and getValorParametro returns it
     * unconverted, so callers must accept null.
     */
    private String tipo = null;

    public TipoPoliticaPrecoAtacado(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel(){
        String strBool = this.getModel().getString("tipoPoliticaPrecoAtacado");

        if (ValidatorUtils.notEmpty(strBool)) {
            this.tipo = strBool;
        }
    }

    @Override
    public void registrarParametro(){
        this.getMediador().registrar("beneficio.tipoPoliticaPrecoAtacado", this);
    }

    @Override
    public Object getValorParametro() {
        return this.tipo;
    }
}
