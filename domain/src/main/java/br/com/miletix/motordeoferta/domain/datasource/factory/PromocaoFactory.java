/*
 * Chooses the PromocaoBs that callers use, either the backoffice or the Winthor implementation,
 * according to the flags held by ParametrosBs. Both beans are injected up front.
 */
package br.com.miletix.motordeoferta.domain.datasource.factory;

import br.com.miletix.motordeoferta.domain.datasource.PromocaoBs;
import br.com.miletix.motordeoferta.domain.datasource.backoffice.promocao.PromocaoBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.promocao.PromocaoWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class PromocaoFactory {

    /**
     * Read on each getInstance call, not only once at startup.
     */
    @Autowired
    private ParametrosBs parametrosBs;
    @Autowired
    private PromocaoBackofficeBs promocaoBackofficeBs;
    @Autowired
    private PromocaoWinthorBs promocaoWinthorBs;

    /**
     * The promotion source is picked per call. Since isWelmerenPDV is tested first, the backoffice
     * implementation is returned if both flags report true.
     */
    public PromocaoBs getInstance() {
        if (parametrosBs.isWelmerenPDV()) {
            return promocaoBackofficeBs;
        } else if (parametrosBs.isWinthor()) {
            return promocaoWinthorBs;
        } else {
            // With both flags false there is no default source; an unchecked RuntimeException is
            // thrown and the caller must handle it.
            throw new RuntimeException("Configuração de fonte de dados inválida ou não definida");
        }
    }

}
