/*
 * Supplies the DepartamentoBs that callers should use, choosing the backoffice or Winthor
 * implementation from the flags in ParametrosBs. Both candidates are injected ahead of time, and
 * the flags are re-read on every getInstance call, so nothing is cached between calls.
 */
package br.com.miletix.motordeoferta.domain.datasource.factory;

import br.com.miletix.motordeoferta.domain.datasource.DepartamentoBs;
import br.com.miletix.motordeoferta.domain.datasource.backoffice.departamento.DepartamentoBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.departamento.DepartamentoWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class DepartamentoFactory {

    @Autowired
    private ParametrosBs parametrosBs;
    @Autowired
    private DepartamentoWinthorBs departamentoWinthorBs;
    @Autowired
    private DepartamentoBackofficeBs departamentoBackofficeBs;

    /**
     * Returns the department source for the current parameters. Because isWelmerenPDV is evaluated
     * before isWinthor, a configuration reporting both yields the backoffice implementation.
     */
    public DepartamentoBs getInstance() {
        if (parametrosBs.isWelmerenPDV()) {
            return departamentoBackofficeBs;
        } else if (parametrosBs.isWinthor()) {
            return departamentoWinthorBs;
        } else {
            // When neither flag is true there is no fallback: callers get an unchecked
            // RuntimeException instead of a null source.
            throw new RuntimeException("Configuração de fonte de dados inválida ou não definida");
        }

    }
}
