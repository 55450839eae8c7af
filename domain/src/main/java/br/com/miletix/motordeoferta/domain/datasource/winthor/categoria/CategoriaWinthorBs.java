/*
 * Looks up categories for a set of sections: the section ids from the request become one SQL
 * parameter, one category query runs, and its rows come back as a list.
 */
package br.com.miletix.motordeoferta.domain.datasource.winthor.categoria;

import br.com.miletix.motordeoferta.domain.datasource.CategoriaBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class CategoriaWinthorBs extends WinthorBusinessService implements CategoriaBs{

    /**
     * Pesquisa as categorias por secoes
     */
    @Override
    public ListModel pesquisaCategorias(Model params) {
        ListModel retorno = Models.newListModel();
        // Sections arrive as a list of models under "idsSecoes"; when that list is empty the query
        // is skipped and the new empty list is returned.
        ListModel secoes = params.getListModel("idsSecoes");

        if (ValidatorUtils.notEmpty(secoes)) {
            // Utils.getCodigoComandoIn builds one string from the "idSecao" value of each section,
            // and the SQL script receives it as its "idsSecoes" parameter.
            String idsSecoes = Utils.getCodigoComandoIn(secoes, "idSecao", true);
            Model paramSQL = Models.newModel();
            paramSQL.put("idsSecoes", idsSecoes);

            ListModel categorias = list("pesquisar-categoria.sql", paramSQL);
            if (ValidatorUtils.notEmpty(retorno)) {
                for (Model categoria : categorias) {
                    if (!retorno.contains(categoria)) {
                        retorno.add(categoria);
                    }
                }
            } else {
                retorno.addAll(categorias);
            }
        }

        return retorno;
    }
}
