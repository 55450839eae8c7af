/*
 * Links finalizadora records to a requisito through named SQL statements that the inherited
 * execute and list run with the given Model. erro is called whenever a delete or bulk insert step
 * returns false.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.finalizadora;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class FinalizadoraRequisitoBs extends MotorDeOfertasBusinessService {

    public boolean inserirFinalizadora(Model params) {
        return execute("inserir-finalizadora-requisito.sql", params);
    }

    public ListModel listarFinalizadoraPorCodigoRequisito(Model params) {
        return list("listar-finalizadora-por-codigo-requisito.sql", params);
    }

    /**
     * A false result from the delete goes to erro. The method returns true whenever control gets
     * past erro, so callers never receive false.
     */
    public boolean deletarFinalizadoraPorCodigoRequisito(Model params) {
        if (!execute("deletar-finalizadora-por-codigo-requisito.sql", params)) {
            erro("Não foi possível excluir as finalizadoras vinculadas ao requisito");
        }
        return true;
    }

    /**
     * Reads the list under finalizadoras from filtros, puts idRequisito into each entry and
     * inserts the entries in list order. It calls erro for any insert that returns false. A null
     * or empty list inserts nothing and raises nothing.
     */
    public void inserirFinalizadorasRequisito(Model filtros, String idRequisito) {
        ListModel finalizadoras = filtros.getListModel("finalizadoras");
        if (ValidatorUtils.notEmpty(finalizadoras)) {
            for (Model finalizadora : finalizadoras) {
                finalizadora.put("idRequisito", idRequisito);
                if (!inserirFinalizadora(finalizadora)) {
                    erro("Não foi possível inserir as finalizadoras");
                }
            }
        }
    }
}
