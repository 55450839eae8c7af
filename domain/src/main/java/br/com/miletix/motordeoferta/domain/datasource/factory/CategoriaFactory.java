package br.com.miletix.motordeoferta.domain.datasource.factory;

import br.com.miletix.motordeoferta.domain.datasource.CategoriaBs;
import br.com.miletix.motordeoferta.domain.datasource.backoffice.categoria.CategoriaBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.categoria.CategoriaWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CategoriaFactory {

    @Autowired
    private ParametrosBs parametrosBs;
    @Autowired
    private CategoriaWinthorBs categoriaWinthorBs;
    @Autowired
    private CategoriaBackofficeBs categoriaBackofficeBs;

    /**
     * Both implementations are always injected, and the flags are only read when this is called.
     * WELMEREN PDV is checked first, so it wins when both are set.
     */
    public CategoriaBs getInstance() {
        if (parametrosBs.isWelmerenPDV()) {
            return categoriaBackofficeBs;
        }
        if (parametrosBs.isWinthor()) {
            return categoriaWinthorBs;
        }

        // This is reached only when neither flag is set.
        throw new RuntimeException("Configuração de fonte de dados inválida ou não definida");
    }
}
