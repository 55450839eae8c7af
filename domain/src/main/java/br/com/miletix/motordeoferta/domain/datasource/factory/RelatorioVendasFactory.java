package br.com.miletix.motordeoferta.domain.datasource.factory;

import br.com.miletix.motordeoferta.domain.datasource.RelatorioVendasBs;
import br.com.miletix.motordeoferta.domain.datasource.backoffice.relatoriovendas.RelatorioVendasBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.relatoriovendas.RelatorioVendasWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class RelatorioVendasFactory {

    @Autowired
    private ParametrosBs parametrosBs;
    @Autowired
    private RelatorioVendasBackofficeBs relatorioVendasBackofficeBs;
    @Autowired
    private RelatorioVendasWinthorBs relatorioVendasWinthorBs;

    /**
     * The sales report source follows the parameters read at call time. WELMEREN PDV is checked
     * before Winthor, so a configuration reporting both gets the backoffice report.
     */
    public RelatorioVendasBs getInstance() {
        if (parametrosBs.isWelmerenPDV()) {
            return relatorioVendasBackofficeBs;
        } else if (parametrosBs.isWinthor()) {
            return relatorioVendasWinthorBs;
        } else {
            // Without either flag, no report source exists and the call throws.
            throw new RuntimeException("Configuração de fonte de dados inválida ou não definida");
        }
    }
}
