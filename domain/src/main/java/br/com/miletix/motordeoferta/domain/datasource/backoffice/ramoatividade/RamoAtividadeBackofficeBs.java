/*
 * Runs two named SQL files through the inherited list helper and returns their rows as a
 * ListModel, one query taking no parameters and the other taking the caller's params.
 */
package br.com.miletix.motordeoferta.domain.datasource.backoffice.ramoatividade;

import br.com.miletix.motordeoferta.domain.datasource.RamoAtividadeBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BackofficeBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.stereotype.Controller;

@Controller
public class RamoAtividadeBackofficeBs extends BackofficeBusinessService implements RamoAtividadeBs {
    @Override
    public ListModel consultarRamosAtividade() {
        return list("consultar-ramo-atividade.sql");
    }

    @Override
    public ListModel consultarRamosAtividadePorId(Model params) {
        // params goes to the query unchanged, so it must hold every value the SQL file binds.
        return list("consultar-ramo-atividade-por-id.sql", params);
    }
}
