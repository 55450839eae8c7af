/*
 * Looks up brands in the Winthor data source: each of the two methods runs its named SQL file
 * through the inherited list helper with the caller's parameters and returns the rows unchanged.
 */
package br.com.miletix.motordeoferta.domain.datasource.winthor.marca;

import br.com.miletix.motordeoferta.domain.datasource.MarcaBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.stereotype.Controller;

@Controller
public class MarcaWinthorBs extends WinthorBusinessService implements
        MarcaBs {

    @Override
    public ListModel consultarMarcas(Model params) {
        return list("consulta-marca.sql", params);
    }

    @Override
    public ListModel consultarMarcasPorId(Model params) {
        return list("consulta-marca-por-id.sql", params);
    }

}
