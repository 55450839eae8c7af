/*
 * Gives callers the VendaBs that matches the configured data source, backoffice or Winthor. It
 * reads the ParametrosBs flags each time getInstance runs, so the result can change between calls
 * if the parameters change.
 */
package br.com.miletix.motordeoferta.domain.datasource.factory;

import br.com.miletix.motordeoferta.domain.datasource.VendaBs;
import br.com.miletix.motordeoferta.domain.datasource.backoffice.venda.VendaBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.venda.VendaWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class VendaFactory {

    @Autowired
    private ParametrosBs parametrosBs;
    @Autowired
    private VendaBackofficeBs vendaBackofficeBs;
    @Autowired
    private VendaWinthorBs vendaWinthorBs;

    /**
     * The sale source is resolved on each call. WELMEREN PDV is checked first and overrides Winthor
     * if both report true.
     */
    public VendaBs getInstance() {
        if (parametrosBs.isWelmerenPDV()) {
            return vendaBackofficeBs;
        } else if (parametrosBs.isWinthor()) {
            return vendaWinthorBs;
        } else {
            // A configuration with neither flag true ends here with an unchecked RuntimeException;
            // no null or default source is returned.
            throw new RuntimeException("Configuração de fonte de dados inválida ou não definida");
        }
    }
}
