/*
 * Hands callers a ClienteBs backed by either the backoffice or Winthor source, choosing between
 * them from the ParametrosBs flags at the moment getInstance runs. Both implementations are
 * injected beforehand.
 */
package br.com.miletix.motordeoferta.domain.datasource.factory;

import br.com.miletix.motordeoferta.domain.datasource.ClienteBs;
import br.com.miletix.motordeoferta.domain.datasource.backoffice.cliente.ClienteBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.cliente.ClienteWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClienteFactory {

    @Autowired
    private ParametrosBs parametrosBs;
    @Autowired
    private ClienteWinthorBs clienteWinthorBs;
    @Autowired
    private ClienteBackofficeBs clienteBackofficeBs;

    /**
     * WELMEREN PDV is tested first, so it wins when both flags are true. With neither flag set,
     * this throws a RuntimeException rather than returning null.
     */
    public ClienteBs getInstance() {
        if (parametrosBs.isWelmerenPDV()) {
            return clienteBackofficeBs;
        } else if (parametrosBs.isWinthor()) {
            return clienteWinthorBs;
        } else {
            throw new RuntimeException("Configuração de fonte de dados inválida ou não definida");
        }
    }
}
