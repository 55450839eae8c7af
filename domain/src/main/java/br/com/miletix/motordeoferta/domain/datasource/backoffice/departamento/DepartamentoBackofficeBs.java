/*
 * Backoffice department lookups: each method passes the caller's model straight to its own SQL
 * file through the inherited list call and returns the rows unchanged.
 */
package br.com.miletix.motordeoferta.domain.datasource.backoffice.departamento;

import br.com.miletix.motordeoferta.domain.datasource.DepartamentoBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BackofficeBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.stereotype.Controller;

@Controller
public class DepartamentoBackofficeBs extends BackofficeBusinessService implements DepartamentoBs {

    @Override
    public ListModel pesquisaDepartamentos(final Model params) {
        return this.list("pesquisa-departamentos.sql", params);
    }

    /**
     * Uses the same params flow as the department search, but against the name-specific query
     * file.
     */
    @Override
    public ListModel pesquisaNomeDepartamento(Model params) {
        return this.list("pesquisa-nome-departamentos.sql", params);
    }
}
