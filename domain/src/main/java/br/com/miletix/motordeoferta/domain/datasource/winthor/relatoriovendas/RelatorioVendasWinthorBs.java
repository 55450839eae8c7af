/*
 * Runs the offer-engine sales report. It turns the selected branch list into an IN-clause string
 * stored in the caller's parameters. It then picks the analytic or the summary SQL file depending
 * on the report type.
 */
package br.com.miletix.motordeoferta.domain.datasource.winthor.relatoriovendas;

import br.com.miletix.motordeoferta.domain.datasource.RelatorioVendasBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class RelatorioVendasWinthorBs extends WinthorBusinessService implements RelatorioVendasBs {
    @Override
    public ListModel obterVendas(Model param) {
        // Overwrites idsFiliais on the caller's own model; the value is null when no branches were
        // selected.
        param.put("idsFiliais", getIdFiliais(param));
        // Any report type other than ANALITICO, compared ignoring case, falls through to the
        // summary query.
        if(param.getString("tipoRelatorio").equalsIgnoreCase("ANALITICO")) {
            return list("relatorio-venda-motor-ofertas-analitico.sql", param);
        }
        return list("relatorio-venda-motor-ofertas-sintetico.sql", param);
    }

    /**
     * Builds the IN list from each branch's idEmpresa; returns null for a null or empty branch
     * list.
     */
    private String getIdFiliais(Model param){
        ListModel filiais = param.getListModel("codigosFiliais");

        if(ValidatorUtils.notEmpty(filiais)){
            return Utils.getCodigoComandoIn(filiais, "idEmpresa", true);
        }

        return null;
    }


}
