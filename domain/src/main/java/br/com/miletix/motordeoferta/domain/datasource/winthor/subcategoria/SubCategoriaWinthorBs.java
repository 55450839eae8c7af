/*
 * Looks up subcategories for a set of categories. The category ids are joined into an IN-clause
 * string and passed in a fresh parameter model to the pesquisa-subcategoria SQL file. The
 * resulting rows are copied into a new list, which is returned.
 */
package br.com.miletix.motordeoferta.domain.datasource.winthor.subcategoria;

import br.com.miletix.motordeoferta.domain.datasource.SubCategoriaBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class SubCategoriaWinthorBs extends WinthorBusinessService implements SubCategoriaBs {
    @Override
    public ListModel pesquisaSubCategoria(Model params) {
        ListModel retorno = Models.newListModel();

        ListModel categorias = params.getListModel("idsCategorias");

        // With a null or empty category list the query is skipped and an empty list, not null, is
        // returned.
        if (ValidatorUtils.notEmpty(categorias)) {
            // Each category's idCategoria becomes one entry of the IN string.
            String idsCategorias = Utils.getCodigoComandoIn(categorias, "idCategoria", true);

            // A new model is used, so only idsCategorias reaches the SQL and none of the caller's
            // other keys do.
            Model paramSQL = Models.newModel();

            paramSQL.put("idsCategorias", idsCategorias);

            ListModel subcategorias = this.list("pesquisa-subcategoria.sql", paramSQL);

            if(ValidatorUtils.notEmpty(retorno)){
                for(Model subcategoria : subcategorias){
                    if(!retorno.contains(subcategoria)){
                        retorno.add(subcategoria);
                    }
                }
            }else{
                retorno.addAll(subcategorias);
            }
        }

        return retorno;
    }
}
