/*
 * Looks up sellers by running the same SQL query for both the free search and the lookup by codes,
 * binding parameters by name from the given Model.
 */
package br.com.miletix.motordeoferta.domain.datasource.winthor.vendedor;

import br.com.miletix.motordeoferta.domain.datasource.VendedorBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.stereotype.Controller;

@Controller
public class VendedorWinthorBs extends WinthorBusinessService implements VendedorBs {

    @Override
    public ListModel pesquisaVendedores(Model params) {
        return list("pesquisa-vendedores.sql", params);
    }

    @Override
    public ListModel pesquisaVendedoresPorCodigos(Model params) {
        return list("pesquisa-vendedores.sql", params);
    }
}
