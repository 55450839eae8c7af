/*
 * Backoffice finalizadora lookups, each running one SQL file through the inherited list call.
 */
package br.com.miletix.motordeoferta.domain.datasource.backoffice.finalizadora;

import br.com.miletix.motordeoferta.domain.datasource.FinalizadoraBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BackofficeBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.stereotype.Controller;

@Controller
public class FinalizadoraBackofficeBs extends BackofficeBusinessService implements FinalizadoraBs {
    @Override
    public ListModel consultarFinalizadoras(Model params) {
        // The full listing runs without parameters; the received model is not forwarded to the
        // query.
        return this.list("listar-finalizadoras.sql");
    }

    @Override
    public ListModel consultarFinalizadorasPorId(final Model params) {
        // The ids to match must already be in params, since the model goes to the query as is.
        return this.list("listar-finalizadoras-por-id.sql", params);
    }
}
