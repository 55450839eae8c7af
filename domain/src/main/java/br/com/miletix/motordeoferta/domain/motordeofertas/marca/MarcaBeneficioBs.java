/*
 * Maintains the brand links of a benefit via named SQL scripts run through the inherited execute
 * and list helpers. inserirMarcasBeneficio tags each brand from the request with the benefit id
 * and inserts it one by one.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.marca;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class MarcaBeneficioBs extends MotorDeOfertasBusinessService {

    public boolean inserirMarca(Model params) {
        return execute("inserir-marca-beneficio.sql", params);
    }

    public ListModel listarMarcasPorCodigoBeneficio(Model params) {
        return list("listar-marcas-por-codigo-beneficio.sql", params);
    }

    /**
     * Returns true after the delete script succeeds; a false result is passed to erro with the
     * message.
     */
    public boolean deletarMarcaPorCodigoBeneficio(Model params) {
        if (!execute("deletar-marca-por-codigo-beneficio.sql", params)) {
            erro("Não foi possível excluir as marcas vinculadas ao benefício");
        }
        return true;
    }

    /**
     * The "marcas" entries are modified in place with idBeneficio. A null or empty list leaves the
     * table untouched.
     */
    public void inserirMarcasBeneficio(Model filtros, String idBeneficio) {
        ListModel marcas = filtros.getListModel("marcas");
        if (ValidatorUtils.notEmpty(marcas)) {
            for (Model marca : marcas) {
                marca.put("idBeneficio", idBeneficio);
                if (!inserirMarca(marca))
                    erro("Não foi possível inserir as marcas");
            }
        }
    }

}
