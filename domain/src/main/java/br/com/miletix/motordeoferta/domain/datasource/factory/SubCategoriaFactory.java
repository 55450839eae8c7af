package br.com.miletix.motordeoferta.domain.datasource.factory;

import br.com.miletix.motordeoferta.domain.datasource.SubCategoriaBs;
import br.com.miletix.motordeoferta.domain.datasource.backoffice.subcategoria.SubCategoriaBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.subcategoria.SubCategoriaWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class SubCategoriaFactory {

    @Autowired
    private ParametrosBs parametrosBs;
    @Autowired
    private SubCategoriaWinthorBs subCategoriaWinthorBs;
    @Autowired
    private SubCategoriaBackofficeBs subCategoriaBackofficeBs;

    /**
     * Returns the subcategory source for the current parameters. The WELMEREN PDV test precedes
     * Winthor, so the backoffice implementation is chosen whenever both flags are set.
     */
    public SubCategoriaBs getInstance() {
        if (parametrosBs.isWelmerenPDV()) {
            return subCategoriaBackofficeBs;
        } else if (parametrosBs.isWinthor()) {
            return subCategoriaWinthorBs;
        } else {
            // This throws instead of returning null when neither flag is set.
            throw new RuntimeException("Configuração de fonte de dados inválida ou não definida");
        }
    }

}
