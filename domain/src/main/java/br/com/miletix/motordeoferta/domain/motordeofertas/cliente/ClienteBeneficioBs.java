/*
 * Links benefits to clients through named SQL scripts run by the inherited execute and list
 * helpers. It covers a single insert, listing and deletion by benefit code, and a bulk insert over
 * the filters' client list. Failed writes are reported through erro.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.cliente;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class ClienteBeneficioBs extends MotorDeOfertasBusinessService {

    public boolean inserirCliente(Model params) {
        return execute("inserir-cliente-beneficio.sql", params);
    }

    public ListModel listarClientesPorCodigoBeneficio(Model params) {
        return list("listar-clientes-por-codigo-beneficio.sql", params);
    }

    public boolean deletarClientePorCodigoBeneficio(Model params) {
        if (!execute("deletar-cliente-por-codigo-beneficio.sql", params)) {
            erro("Não foi possível excluir os clientes vinculados ao benefício");
        }
        return true;
    }

    /**
     * Writes idBeneficio into each client model of the caller's list before inserting it, so three
     * clients mean three inserts. When clientes fails notEmpty, nothing is inserted.
     */
    public void inserirClientesBeneficio(Model filtros, String idBeneficio) {

        ListModel clientes = filtros.getListModel("clientes");

        if (ValidatorUtils.notEmpty(clientes)) {
            for (Model cliente : clientes) {
                cliente.put("idBeneficio", idBeneficio);
                if (!inserirCliente(cliente)) {
                    erro("Não foi possível inserir os clientes");
                }
            }
        }
    }
}
