package br.com.miletix.motordeoferta.domain.datasource.factory;

import br.com.miletix.motordeoferta.domain.datasource.VendedorBs;
import br.com.miletix.motordeoferta.domain.datasource.backoffice.vendedor.VendedorBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.vendedor.VendedorWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VendedorFactory {

    @Autowired
    private ParametrosBs parametrosBs;
    @Autowired
    private VendedorWinthorBs vendedorWinthorBs;
    @Autowired
    private VendedorBackofficeBs vendedorBackofficeBs;

    /**
     * Picks the salesperson source from the parameters at call time. The backoffice implementation
     * wins when both the WELMEREN PDV and Winthor flags are true.
     */
    public VendedorBs getInstance() {
        if (parametrosBs.isWelmerenPDV()) {
            return vendedorBackofficeBs;
        } else if (parametrosBs.isWinthor()) {
            return vendedorWinthorBs;
        } else {
            // This is reached only when neither source is configured, and it throws.
            throw new RuntimeException("Configuração de fonte de dados inválida ou não definida");
        }
    }

}
