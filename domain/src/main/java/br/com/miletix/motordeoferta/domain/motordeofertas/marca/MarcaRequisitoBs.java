/*
 * Maintains the brand links of a requirement via named SQL scripts run through the inherited
 * execute and list helpers. inserirMarcasRequisito tags each brand from the request with the
 * requirement id and inserts it one by one.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.marca;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class MarcaRequisitoBs extends MotorDeOfertasBusinessService {

    public boolean inserirMarca(Model params) {
        return execute("inserir-marca-requisito.sql", params);
    }

    public ListModel listarMarcasPorCodigoRequisito(Model params) {
        return list("listar-marcas-por-codigo-requisito.sql", params);
    }

    /**
     * Returns true after the delete script succeeds; a false result is passed to erro with the
     * message.
     */
    public boolean deletarMarcaPorCodigoRequisito(Model params) {
        if (!execute("deletar-marca-por-codigo-requisito.sql", params)) {
            erro("Não foi possível excluir as marcas vinculadas ao requisito");
        }
        return true;
    }

    /**
     * The "marcas" entries are modified in place with idRequisito. A null or empty list leaves the
     * table untouched.
     */
    public void inserirMarcasRequisito(Model filtros, String idRequisito) {
        ListModel marcas = filtros.getListModel("marcas");
        if (ValidatorUtils.notEmpty(marcas)) {
            for (Model marca : marcas) {
                marca.put("idRequisito", idRequisito);
                if (!inserirMarca(marca))
                    erro("Não foi possível inserir as marcas");
            }
        }
    }

}
