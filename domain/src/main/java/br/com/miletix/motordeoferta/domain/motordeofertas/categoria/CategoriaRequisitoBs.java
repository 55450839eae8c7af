/*
 * Links requisites to categories through named SQL scripts run by the inherited execute and list
 * helpers. It covers a single insert, listing and deletion by requisite code, and a bulk insert
 * that stamps each category with the requisite id. Failed writes are reported through the
 * inherited erro.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.categoria;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class CategoriaRequisitoBs extends MotorDeOfertasBusinessService {

    public boolean inserirCategoria(Model params) {
        return execute("inserir-categoria-requisito.sql", params);
    }

    public ListModel listarCategoriasPorCodigoRequisito(Model params) {
        return list("listar-categorias-por-codigo-requisito.sql", params);
    }

    public boolean deletarCategoriaPorCodigoRequisito(Model params) {
        if (!execute("deletar-categoria-por-codigo-requisito.sql", params)) {
            erro("Não foi possível excluir as categorias vinculadas ao requisito");
        }
        return true;
    }

    /**
     * Adds idRequisito to the caller's own category models, so with two categories and id "7" two
     * inserts run, each carrying "7". Nothing runs when idsCategorias fails notEmpty.
     */
    public void inserirCategoriasRequisito(Model classificacaoMercadologica, String idRequisito) {

        ListModel categorias = classificacaoMercadologica.getListModel("idsCategorias");

        if (ValidatorUtils.notEmpty(categorias)) {
            for (Model categoria : categorias) {
                categoria.put("idRequisito", idRequisito);
                if (!inserirCategoria(categoria)) {
                    erro("Não foi possível inserir as categorias");
                }
            }
        }
    }

}
