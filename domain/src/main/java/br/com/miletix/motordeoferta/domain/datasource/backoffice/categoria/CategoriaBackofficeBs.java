/*
 * Looks up categories for a set of sections in the backoffice database. pesquisaCategorias reads
 * the "idsSecoes" list from the incoming model, turns the idSecao values of its entries into one
 * string through Utils.getCodigoComandoIn, and runs pesquisar-categoria.sql with that string as
 * its only parameter.
 */
package br.com.miletix.motordeoferta.domain.datasource.backoffice.categoria;

import br.com.miletix.motordeoferta.domain.datasource.CategoriaBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BackofficeBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class CategoriaBackofficeBs extends BackofficeBusinessService implements CategoriaBs {



    @Override
    public ListModel pesquisaCategorias(Model params) {
        ListModel secoes = params.getListModel("idsSecoes");
        // With a null or empty section list no query runs and a new empty list is returned, so
        // callers never receive null from this method.
        if(ValidatorUtils.notEmpty(secoes)){
            String idsSecoes = Utils.getCodigoComandoIn(secoes, "idSecao", true);
            Model paramSQL = Models.newModel();
            paramSQL.put("idsSecoes", idsSecoes);
            return this.list("pesquisar-categoria.sql", paramSQL);
        }
        return Models.newListModel();
    }


}
