/*
 * Links filial records to a requisito through named SQL statements that the inherited execute and
 * list run with the given Model. erro is called when a write returns false.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.filial;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class FilialRequisitoBs extends MotorDeOfertasBusinessService {

    public boolean inserirFilial(Model params) {
        return execute("inserir-filial-requisito.sql", params);
    }

    public ListModel listarFilialPorCodigoRequisito(Model params) {
        return list("listar-filial-por-codigo-requisito.sql", params);
    }

    /**
     * A false result goes to erro. The method itself returns true whenever control gets past erro,
     * so callers never see false here.
     */
    public boolean deletarFilialPorCodigoRequisito(Model params) {
        if (!execute("deletar-filial-por-codigo-requisito.sql", params)) {
            erro("Não foi possível excluir as filiais vinculadas ao requisito");
        }
        return true;
    }

    /**
     * Takes the list under empresas, puts idRequisito into each entry and inserts the entries one
     * by one. It calls erro for any insert that returns false. A missing or empty list inserts
     * nothing.
     */
    public void inserirEmpresasRequisito(Model params, String idRequisito) {
        ListModel empresas = params.getListModel("empresas");
        if (ValidatorUtils.notEmpty(empresas)) {
            for (Model empresa : empresas) {
                empresa.put("idRequisito", idRequisito);
                if (!inserirFilial(empresa)) {
                    erro("Não foi possível inserir as empresas");
                }
            }
        }
    }
}
