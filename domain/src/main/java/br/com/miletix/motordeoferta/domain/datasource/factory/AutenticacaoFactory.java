/*
 * Selects which AutenticacaoBs implementation the caller should use, backoffice, Winthor or a
 * null-object fallback, by reading the two source flags from ParametrosBs each time getInstance
 * runs. All three implementations are injected up front, and the one returned is a shared bean,
 * not a new object.
 */
package br.com.miletix.motordeoferta.domain.datasource.factory;

import br.com.miletix.motordeoferta.domain.datasource.AutenticacaoBs;
import br.com.miletix.motordeoferta.domain.datasource.backoffice.autenticacao.AutenticacaoBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.nullobject.AutenticacaoNullObjectBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.autenticacao.AutenticacaoWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AutenticacaoFactory {

    /**
     * Queried on every call and never cached, so a change in the parameters shows up on the next
     * getInstance.
     */
    @Autowired
    private ParametrosBs parametrosBs;
    @Autowired
    private AutenticacaoWinthorBs autenticacaoWinthorBs;
    @Autowired
    private AutenticacaoBackofficeBs autenticacaoBackofficeBs;
    @Autowired
    private AutenticacaoNullObjectBs autenticacaoNullObjectBs;

    /**
     * Picks the authentication source on every call. WELMEREN PDV is tested before Winthor, so the
     * backoffice implementation wins if both flags are set.
     */
    public AutenticacaoBs getInstance() {
        if (parametrosBs.isWelmerenPDV()) {
            return autenticacaoBackofficeBs;
        } else if (parametrosBs.isWinthor()) {
            return autenticacaoWinthorBs;
        } else {
            // When neither flag is true, this factory returns the null-object implementation and
            // does not throw.
            return autenticacaoNullObjectBs;
        }
    }

}
