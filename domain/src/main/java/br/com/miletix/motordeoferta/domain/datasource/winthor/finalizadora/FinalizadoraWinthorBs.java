/*
 * Reads finalizadora records through two SQL scripts and passes the caller's parameters unchanged
 * to each: one script lists the records and the other looks them up by id.
 */
package br.com.miletix.motordeoferta.domain.datasource.winthor.finalizadora;

import br.com.miletix.motordeoferta.domain.datasource.FinalizadoraBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.stereotype.Controller;

@Controller
public class FinalizadoraWinthorBs extends WinthorBusinessService implements FinalizadoraBs{

    @Override
    public ListModel consultarFinalizadoras(Model params) {
        return list("listar-finalizadoras.sql", params);
    }

    @Override
    public ListModel consultarFinalizadorasPorId(Model params) {
        return list("listar-finalizadoras-por-id.sql", params);
    }
    

}
