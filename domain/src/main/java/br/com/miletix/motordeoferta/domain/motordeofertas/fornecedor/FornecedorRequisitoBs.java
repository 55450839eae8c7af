/*
 * Persists and reads the supplier links of a requirement through named SQL scripts run by the
 * inherited execute and list helpers. inserirFornecedoresRequisito tags each supplier sent in the
 * request with the requirement id and inserts it through inserirFornecedor, one row at a time.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.fornecedor;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class FornecedorRequisitoBs extends MotorDeOfertasBusinessService {

    public boolean inserirFornecedor(Model params) {
        return execute("inserir-fornecedor-requisito.sql", params);
    }

    public ListModel listarFornecedoresPorCodigoRequisito(Model params) {
        return list("listar-fornecedores-por-codigo-requisito.sql", params);
    }

    /**
     * Returns true once the delete script succeeds; a false result from execute is passed to erro
     * with the message below.
     */
    public boolean deletarFornecedorPorCodigoRequisito(Model params) {
        if (!execute("deletar-fornecedor-por-codigo-requisito.sql", params)) {
            erro("Não foi possível excluir os fornecedores vinculados ao requisito");
        }

        return true;
    }

    /**
     * Modifies each entry of the "fornecedores" list in place, adding idRequisito so the insert
     * script can bind it. A null or empty list inserts nothing.
     */
    public void inserirFornecedoresRequisito(Model filtros, String idRequisito) {
        ListModel fornecedores = filtros.getListModel("fornecedores");

        if (ValidatorUtils.notEmpty(fornecedores)) {
            for (Model fornecedor : fornecedores) {
                fornecedor.put("idRequisito", idRequisito);

                if (!inserirFornecedor(fornecedor)) {
                    erro("Não foi possível inserir os fornecedores");
                }
            }
        }

    }

}
