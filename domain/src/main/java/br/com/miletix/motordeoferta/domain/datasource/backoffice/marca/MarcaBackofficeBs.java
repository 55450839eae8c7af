/*
 * Backoffice brand lookups: each method passes the caller's model to its own SQL file through the
 * inherited list call and returns the rows as they come.
 */
package br.com.miletix.motordeoferta.domain.datasource.backoffice.marca;

import br.com.miletix.motordeoferta.domain.datasource.MarcaBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BackofficeBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.stereotype.Controller;

@Controller
public class MarcaBackofficeBs extends BackofficeBusinessService implements MarcaBs {

    @Override
    public ListModel consultarMarcas(Model params) {
        return this.list("consulta-marca.sql",params);
    }

    @Override
    public ListModel consultarMarcasPorId(Model params) {
        // The ids to match must already be set in params, because nothing is added to the model
        // here.
        return this.list("consulta-marca-por-id.sql",params);
    }
}
