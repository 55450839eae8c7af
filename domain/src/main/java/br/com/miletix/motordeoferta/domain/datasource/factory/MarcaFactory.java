package br.com.miletix.motordeoferta.domain.datasource.factory;

import br.com.miletix.motordeoferta.domain.datasource.MarcaBs;
import br.com.miletix.motordeoferta.domain.datasource.backoffice.marca.MarcaBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.marca.MarcaWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class MarcaFactory {

    @Autowired
    private ParametrosBs parametrosBs;
    @Autowired
    private MarcaWinthorBs marcaWinthorBs;
    @Autowired
    private MarcaBackofficeBs marcaBackofficeBs;

    /**
     * Brand source selection is made on each call. The WELMEREN PDV check runs before the Winthor
     * check, so backoffice wins any overlap.
     */
    public MarcaBs getInstance() {
        if (parametrosBs.isWelmerenPDV()) {
            return marcaBackofficeBs;
        } else if (parametrosBs.isWinthor()) {
            return marcaWinthorBs;
        } else {
            // This throws when neither source is configured.
            throw new RuntimeException("Configuração de fonte de dados inválida ou não definida");
        }

    }
}
