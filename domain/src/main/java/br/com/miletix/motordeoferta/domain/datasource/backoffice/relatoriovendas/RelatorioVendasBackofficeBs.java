/*
 * Runs the offer-engine sales report query for the requested branches. It chooses the analytic or
 * synthetic SQL from tipoRelatorio after turning the branch list into an idsFiliais parameter.
 */
package br.com.miletix.motordeoferta.domain.datasource.backoffice.relatoriovendas;

import br.com.miletix.motordeoferta.domain.datasource.RelatorioVendasBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BackofficeBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class RelatorioVendasBackofficeBs extends BackofficeBusinessService implements RelatorioVendasBs {
    @Override
    public ListModel obterVendas(Model param) {
        param.put("idsFiliais", getIdFiliais(param));
        // Any tipoRelatorio value other than "ANALITICO", compared ignoring case, selects the
        // synthetic report.
        if(param.getString("tipoRelatorio").equalsIgnoreCase("ANALITICO")){
            return list("relatorio-venda-motor-ofertas-analitico.sql", param);
        }else {
            return list("relatorio-venda-motor-ofertas-sintetico.sql", param);
        }
    }

    /**
     * Builds the IN-clause value from each branch's idEmpresa. With no branches, idsFiliais is set
     * to null.
     */
    private String getIdFiliais(Model param) {
        ListModel filiais = param.getListModel("codigosFiliais");
        if (ValidatorUtils.notEmpty(filiais)) {
            return Utils.getCodigoComandoIn(filiais, "idEmpresa", true);
        }
        return null;
    }
}
