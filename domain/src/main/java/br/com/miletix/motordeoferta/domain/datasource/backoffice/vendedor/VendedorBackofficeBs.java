/*
 * Backoffice data source for sellers. Both search methods run the same SQL resource with the
 * caller's parameters unchanged, so a plain search and a search by codes differ only in what the
 * caller puts in params.
 */
package br.com.miletix.motordeoferta.domain.datasource.backoffice.vendedor;

import br.com.miletix.motordeoferta.domain.datasource.VendedorBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BackofficeBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.stereotype.Controller;

@Controller
public class VendedorBackofficeBs extends BackofficeBusinessService implements VendedorBs {

    @Override
    public ListModel pesquisaVendedores(Model params) {
        return list("pesquisa-vendedores.sql", params);
    }

    @Override
    public ListModel pesquisaVendedoresPorCodigos(Model params) {
        return list("pesquisa-vendedores.sql", params);
    }
}
