/*
 * Looks up subcategories for a set of categories through the inherited list helper, building a
 * fresh parameter model instead of forwarding the caller's one.
 */
package br.com.miletix.motordeoferta.domain.datasource.backoffice.subcategoria;

import br.com.miletix.motordeoferta.domain.datasource.SubCategoriaBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BackofficeBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class SubCategoriaBackofficeBs extends BackofficeBusinessService implements SubCategoriaBs {

    @Override
    public ListModel pesquisaSubCategoria(Model params) {
        ListModel categorias = params.getListModel("idsCategorias");
        // A missing or empty idsCategorias list skips the query and returns a new empty list.
        if (ValidatorUtils.notEmpty(categorias)) {
            // Folds the entries' idCategoria values into one string. Only that string reaches the
            // SQL, as idsCategorias, and every other caller parameter is dropped.
            String idsCategorias = Utils.getCodigoComandoIn(categorias, "idCategoria", true);
            Model paramSQL = Models.newModel();
            paramSQL.put("idsCategorias", idsCategorias);
            return list("pesquisa-subcategoria.sql", paramSQL);
        }
        return Models.newListModel();
    }
}
