/*
 * Persists and lists the sellers attached to a requirement through named SQL scripts executed by
 * the inherited helpers. inserirVendedoresRequisito takes the vendedores list from the filter
 * model, writes the requirement id into each entry and inserts the entries in order, calling erro
 * for any insert that returns false.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.vendedores;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class VendedorRequisitoBs extends MotorDeOfertasBusinessService {

    public boolean inserirVendedor(Model params) {
        return execute("inserir-vendedores-requisito.sql", params);
    }

    public ListModel listarVendedoresPorCodigoRequisito(Model params) {
        return list("listar-vendedores-por-codigo-requisito.sql", params);
    }

    public boolean deletarVendedoresPorCodigoRequisito(Model params) {
        if (!execute("deletar-vendedores-por-codigo-requisito.sql", params)) {
            erro("Não foi possível excluir os vendedores vinculados ao requisito");
        }
        // This is reached after either branch, so a failed delete is signalled only by erro, not
        // by a false result.
        return true;
    }

    public void inserirVendedoresRequisito(Model filtros, String idRequisito) {
        ListModel vendedores = filtros.getListModel("vendedores");
        if (ValidatorUtils.notEmpty(vendedores)) {
            for (Model vendedor : vendedores) {
                // The entry models themselves are modified, so the caller's filtros list still
                // carries idRequisito afterwards.
                vendedor.put("idRequisito", idRequisito);
                if (!inserirVendedor(vendedor)) {
                    erro("Não foi possível inserir os vendedores");
                }
            }
        }
    }
}
