/*
 * Links requisites to clients through named SQL scripts run by the inherited execute and list
 * helpers. It covers a single insert, listing and deletion by requisite code, and a bulk insert
 * over the filters' client list. Failed writes are reported through erro.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.cliente;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class ClienteRequisitoBs extends MotorDeOfertasBusinessService {

    public boolean inserirCliente(Model params) {
        return execute("inserir-cliente-requisito.sql", params);
    }

    public ListModel listarClientesPorCodigoRequisito(Model params) {
        return list("listar-clientes-por-codigo-requisito.sql", params);
    }

    public boolean deletarClientePorCodigoRequisito(Model params) {
        if (!execute("deletar-cliente-por-codigo-requisito.sql", params)) {
            erro("Não foi possível excluir os clientes vinculados ao requisito");
        }
        return true;
    }

    /**
     * Writes idRequisito into each client model of the caller's list before inserting it, so three
     * clients mean three inserts. When clientes fails notEmpty, nothing is inserted.
     */
    public void inserirClientesRequisito(Model filtros, String idRequisito) {

        ListModel clientes = filtros.getListModel("clientes");

        if (ValidatorUtils.notEmpty(clientes)) {
            for (Model cliente : clientes) {
                cliente.put("idRequisito", idRequisito);
                if (!inserirCliente(cliente)) {
                    erro("Não foi possível inserir os clientes");
                }
            }
        }
    }
}
