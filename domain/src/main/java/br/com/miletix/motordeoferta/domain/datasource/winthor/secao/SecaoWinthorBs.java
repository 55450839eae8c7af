/*
 * Searches store sections by passing the caller's parameters unchanged to the pesquisa-secao SQL
 * file through the inherited list helper, returning the rows as a ListModel.
 */
package br.com.miletix.motordeoferta.domain.datasource.winthor.secao;

import br.com.miletix.motordeoferta.domain.datasource.SecaoBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.stereotype.Controller;

@Controller
public class SecaoWinthorBs extends WinthorBusinessService implements SecaoBs {
    @Override
    public ListModel pesquisaSecoes(Model params) {
        return list("pesquisa-secao.sql", params);
    }
}
