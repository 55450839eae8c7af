/*
 * Builds a points-accumulation benefit. It starts from the model returned by getBeneficioTemplate
 * for the wizard, copies the description and branches from the wizard, and marks the benefit with
 * acumulaPontos set to true.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.template;

import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioBuilder;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioTemplate;
import br.com.miletix.motordeoferta.shared.server.Model;

public class BeneficioAcumuloPontos implements BeneficioTemplate, BeneficioBuilder {

    @Override
    public Model montarBeneficios(Model wizard) {
        Model beneficio = getBeneficioTemplate(wizard);

        beneficio.put("descricao", wizard.getString("descricao"));
        beneficio.put("empresas", wizard.getListModel("empresas"));

        beneficio.put("acumulaPontos", true);

        return beneficio;
    }
}
