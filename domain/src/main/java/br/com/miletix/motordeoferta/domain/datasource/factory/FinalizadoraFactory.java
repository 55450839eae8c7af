package br.com.miletix.motordeoferta.domain.datasource.factory;

import br.com.miletix.motordeoferta.domain.datasource.FinalizadoraBs;
import br.com.miletix.motordeoferta.domain.datasource.backoffice.finalizadora.FinalizadoraBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.finalizadora.FinalizadoraWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class FinalizadoraFactory {

    @Autowired
    private ParametrosBs parametrosBs;
    @Autowired
    private FinalizadoraWinthorBs finalizadoraWinthorBs;
    @Autowired
    private FinalizadoraBackofficeBs finalizadoraBackofficeBs;

    /**
     * Chooses the finalizadora source. The order matters: the WELMEREN PDV test comes first, so
     * swapping the branches would change the result whenever both flags are true.
     */
    public FinalizadoraBs getInstance() {
        if (parametrosBs.isWelmerenPDV()) {
            return finalizadoraBackofficeBs;
        } else if (parametrosBs.isWinthor()) {
            return finalizadoraWinthorBs;
        } else {
            // A missing or unknown configuration surfaces here as a RuntimeException at call time.
            throw new RuntimeException("Configuração de fonte de dados inválida ou não definida");
        }
    }

}
