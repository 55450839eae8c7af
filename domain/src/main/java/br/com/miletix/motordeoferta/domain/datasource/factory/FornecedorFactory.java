/*
 * Resolves the FornecedorBs implementation from the ParametrosBs flags, returning the backoffice
 * or Winthor bean, or failing when neither applies. Because both beans are injected regardless of
 * configuration, the context must provide both even though only one is handed out per call.
 */
package br.com.miletix.motordeoferta.domain.datasource.factory;

import br.com.miletix.motordeoferta.domain.datasource.FornecedorBs;
import br.com.miletix.motordeoferta.domain.datasource.backoffice.fornecedor.FornecedorBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.fornecedor.FornecedorWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class FornecedorFactory {

    @Autowired
    private ParametrosBs parametrosBs;
    @Autowired
    private FornecedorWinthorBs fornecedorWinthorBs;
    @Autowired
    private FornecedorBackofficeBs fornecedorBackofficeBs;

    /**
     * The supplier source is decided per call from ParametrosBs. The backoffice implementation is
     * preferred if both WELMEREN PDV and Winthor report true.
     */
    public FornecedorBs getInstance() {
        if (parametrosBs.isWelmerenPDV()) {
            return fornecedorBackofficeBs;
        } else if (parametrosBs.isWinthor()) {
            return fornecedorWinthorBs;
        } else {
            // Neither flag set is treated as a configuration error, so an unchecked exception is
            // thrown and no null is ever returned.
            throw new RuntimeException("Configuração de fonte de dados inválida ou não definida");
        }
    }
}
