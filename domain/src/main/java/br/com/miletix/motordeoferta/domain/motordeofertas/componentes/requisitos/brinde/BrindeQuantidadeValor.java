/*
 * Reads the "brindeQuantidadeValor" entry from the model and registers itself on the mediator
 * under "requisito.brindeQtdeValor", exposing the entry as a Boolean. The model is processed in
 * the constructor before registration, so the value is fixed once the component is built and can
 * be looked up by that key.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.brinde;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

/**
 * Esta classe é responsável por pegar o brindeQuantidadeValor e atribuir  a variável e registrar o componente
 */
public class BrindeQuantidadeValor extends Componente implements Parametro {

    private String eBrindeQuantidadeValor = null;

    public BrindeQuantidadeValor(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        String strBool = getModel().getString("brindeQuantidadeValor");
        // An empty or missing entry leaves the field null rather than storing it.
        if (ValidatorUtils.notEmpty(strBool)) {
            this.eBrindeQuantidadeValor = strBool;
        }
    }

    @Override
    public void registrarParametro() {
        getMediador().registrar("requisito.brindeQtdeValor", this);
    }

    @Override
    public Object getValorParametro() {
        // Boolean.valueOf(null) is false, so an absent entry reads as false. Only "true", in any
        // letter case, yields true.
        return Boolean.valueOf(eBrindeQuantidadeValor);
    }
}
