/*
 * Builds a flyer benefit with promotional prices. It zeroes idFilial on the wizard before taking
 * the template, so the template is built without a specific branch. The same wizard produtos list
 * is then set as the filter products and as produtosPrecoPromocional, which turns on the
 * promotional-price checks in validarPrecoPromocional.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.template;

import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioBuilder;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioTemplate;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

public class BeneficioTabloide implements BeneficioTemplate, BeneficioBuilder {

    @Override
    public Model montarBeneficios(Model wizard) {
        // This writes into the caller's wizard model, so the caller sees idFilial as 0 after this
        // call.
        wizard.put("idFilial", 0);
        Model beneficio = getBeneficioTemplate(wizard);

        beneficio.put("terceiros", "");
        beneficio.put("empresas", wizard.getListModel("empresas"));

        Model filtros = beneficio.getModel("filtros");
        ListModel produtos = wizard.getListModel("produtos");
        filtros.put("produtos", produtos);

        beneficio.put("usaPrecoPromocional", true);
        // The list object is the same one placed in filtros, so a change to one is visible through
        // the other.
        beneficio.put("produtosPrecoPromocional", produtos);
        return beneficio;
    }
}
