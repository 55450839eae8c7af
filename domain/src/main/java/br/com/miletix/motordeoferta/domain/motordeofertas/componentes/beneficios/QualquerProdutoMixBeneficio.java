/*
 * Reads the offer's "qualquerProdutoMix" text and exposes it to the mediator, as a Boolean, under
 * parameter "beneficio.qualquerProdutoMix".
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class QualquerProdutoMixBeneficio extends Componente implements Parametro {
    /**
     * Stays null when the model value is empty.
     */
    private String utilizarQualquerProdutoMix = null;

    public QualquerProdutoMixBeneficio(Model model, Mediador parametros) {
        super(model, parametros);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        String strBool = getModel().getString("qualquerProdutoMix");
        if (ValidatorUtils.notEmpty(strBool)) {
            utilizarQualquerProdutoMix = strBool;
        }
    }

    @Override
    public void registrarParametro() {
        getMediador().registrar("beneficio.qualquerProdutoMix", this);
    }

    @Override
    public Object getValorParametro() {
        // Boolean.valueOf yields true only for "true" in any letter case; null or any other text
        // gives false.
        return Boolean.valueOf(utilizarQualquerProdutoMix);
    }
}
