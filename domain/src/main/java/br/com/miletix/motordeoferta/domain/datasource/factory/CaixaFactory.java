package br.com.miletix.motordeoferta.domain.datasource.factory;

import br.com.miletix.motordeoferta.domain.datasource.CaixaBs;
import br.com.miletix.motordeoferta.domain.datasource.backoffice.caixa.CaixaBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.caixa.CaixaWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class CaixaFactory {

    @Autowired
    private ParametrosBs parametrosBs;
    @Autowired
    private CaixaBackofficeBs caixaBackofficeBs;
    @Autowired
    private CaixaWinthorBs caixaWinthorBs;

    /**
     * Chooses the till source from the parameters on each call. WELMEREN PDV is checked first, so it
     * takes precedence when both flags are true.
     */
    public CaixaBs getInstance() {
        if (parametrosBs.isWelmerenPDV()) {
            return caixaBackofficeBs;
        } else if (parametrosBs.isWinthor()) {
            return caixaWinthorBs;
        } else {
            // There is no fallback: any other configuration fails here at call time.
            throw new RuntimeException("Configuração de fonte de dados inválida ou não definida");
        }
    }
}
