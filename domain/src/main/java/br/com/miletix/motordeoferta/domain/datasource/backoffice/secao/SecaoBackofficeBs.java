/*
 * Backoffice data source for sections: a Spring-managed bean whose single search method passes the
 * caller's parameters unchanged to the inherited list helper, together with the section search SQL
 * resource.
 */
package br.com.miletix.motordeoferta.domain.datasource.backoffice.secao;

import br.com.miletix.motordeoferta.domain.datasource.SecaoBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BackofficeBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.stereotype.Controller;

@Controller
public class SecaoBackofficeBs extends BackofficeBusinessService implements SecaoBs {

    @Override
    public ListModel pesquisaSecoes(Model params) {
        return list("pesquisa-secao.sql", params);
    }
}
