package br.com.miletix.motordeoferta.domain.datasource.factory;

import br.com.miletix.motordeoferta.domain.datasource.SecaoBs;
import br.com.miletix.motordeoferta.domain.datasource.backoffice.secao.SecaoBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.secao.SecaoWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class SecaoFactory {

    @Autowired
    private ParametrosBs parametrosBs;
    @Autowired
    private SecaoWinthorBs secaoWinthorBs;
    @Autowired
    private SecaoBackofficeBs secaoBackofficeBs;

    /**
     * Section source selection happens per call. The backoffice branch comes first and therefore
     * wins when both WELMEREN PDV and Winthor are true.
     */
    public SecaoBs getInstance() {
        if (parametrosBs.isWelmerenPDV()) {
            return secaoBackofficeBs;
        } else if (parametrosBs.isWinthor()) {
            return secaoWinthorBs;
        } else {
            // Any unconfigured data source ends in this RuntimeException.
            throw new RuntimeException("Configuração de fonte de dados inválida ou não definida");
        }
    }
}
