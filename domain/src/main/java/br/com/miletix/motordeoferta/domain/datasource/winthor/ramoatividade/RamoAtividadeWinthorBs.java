/*
 * Serves business-activity lookups from the Winthor data source by handing named SQL files to the
 * inherited list helper, either for every row or filtered by the given parameters.
 */
package br.com.miletix.motordeoferta.domain.datasource.winthor.ramoatividade;

import br.com.miletix.motordeoferta.domain.datasource.RamoAtividadeBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.stereotype.Controller;

@Controller
public class RamoAtividadeWinthorBs extends WinthorBusinessService implements RamoAtividadeBs{
    @Override
    public ListModel consultarRamosAtividade() {
        return list("consultar-ramo-atividade.sql");
    }

    @Override
    public ListModel consultarRamosAtividadePorId(Model params) {
        // The params model goes to the SQL unchanged, so the caller must fill in whatever the
        // id-filtered query reads.
        return list("consultar-ramo-atividade-por-id.sql", params);
    }
}
