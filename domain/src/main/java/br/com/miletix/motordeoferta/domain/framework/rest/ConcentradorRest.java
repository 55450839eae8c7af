/*
 * Talks over HTTP to the concentrador server: loyalty-client queries and updates under
 * clienteFidelidade/, and discount-coupon creation under wizard/. Host and port come from
 * ParametrosBs and are cached in configuracao the first time any of the three URL getters runs.
 * Each endpoint method posts its argument through RestClient.post, which first probes the host
 * with a TCP socket and then deserializes the reply into Model or ListModel. The protocol is read
 * from a system property once, when the class loads.
 */
package br.com.miletix.motordeoferta.domain.framework.rest;

import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.welmeren.varejo.core.utils.SystemProperteUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConcentradorRest extends RestClient {

    /**
     * Read once when the class is initialized. A later change to the underlying property is not
     * seen by this class.
     */
    private static final String PROTOCOLO_COMUNICACAO = SystemProperteUtils.getProtocoloComunicacao();

    private static final String IP_SERVIDOR = "ipServidor";
    private static final String PORTA_SERVIDOR = "portaServidor";

    private static final String CONTEXTO = "contexto";

    @Autowired
    private ParametrosBs parametrosBs;

    /**
     * Null until initConfiguracao succeeds. After that it is never rebuilt, so later changes to
     * the server parameters are not picked up by this instance.
     */
    private Model configuracao = null;

    private Model initConfiguracao() {

        // The parameters are read only while the cache is empty by ValidatorUtilsExtends' test.
        // This happens on the first call or after a failed attempt.
        if (ValidatorUtilsExtends.empty(configuracao)) {
            Model parametros = parametrosBs.obterParametros();

            // A blank address leaves the cache null and throws IllegalStateException. The next
            // getter call therefore re-reads the parameters instead of keeping a half-built
            // configuration.
            if (!parametros.getString("ENDERECO_SERVIDOR_CONCENTRADOR").isEmpty()) {
                configuracao = new Model();
                configuracao.put(IP_SERVIDOR,
                        parametros.getString("ENDERECO_SERVIDOR_CONCENTRADOR"));

                configuracao.put(PORTA_SERVIDOR,
                        parametros.getString("PORTA_SERVIDOR_CONCENTRADOR"));

                configuracao.put(CONTEXTO, "motordeoferta");
            } else {
                configuracao = null;
                throw new IllegalStateException(
                        "Parametro ENDERECO_SERVIDOR_CONCENTRADOR nao configurado.");
            }
        }
        return configuracao;
    }

    @Override
    public String getServerHost() {
        // Called only to fill the cache, because its return value is ignored. Reading configuracao
        // directly depends on that call having run first.
        initConfiguracao();
        return configuracao.getString(IP_SERVIDOR);
    }

    @Override
    public Integer getPort() {
        initConfiguracao();
        return configuracao.getInteger(PORTA_SERVIDOR);
    }

    @Override
    public String getPrefixEndpoint() {
        initConfiguracao();
        return configuracao.getString(CONTEXTO) + "/services";
    }

    public Model consultarSaldoPontosCliente(final Model params) {
        return post("clienteFidelidade/consultarSaldoPontosCliente", params, Model.class);
    }

    public ListModel consultarMovimentacaoPontosCliente(final Model params) {
        return post("clienteFidelidade/consultarMovimentacaoPontosCliente", params, ListModel.class);
    }

    public Model consultarMovimentacaoPontosClientePorId(final Model params) {
        return post("clienteFidelidade/consultarMovimentacaoPontosClientePorId", params, Model.class);
    }

    public Model consultarPontosSaldoPontos(final Model params) {
        return post("clienteFidelidade/consultarPontosSaldoPontos", params, Model.class);
    }

    public Model cadastrarClienteFidelidade(final Model params) {
        return post("clienteFidelidade/cadastrarClienteFidelidade", params, Model.class);
    }

    public Model atualizarClienteFidelidade(final Model params) {
        return post("clienteFidelidade/atualizarClienteFidelidade", params, Model.class);
    }

    public Model consultaClienteFidelidade(final Model params) {
        return post("clienteFidelidade/consultaClienteFidelidade", params, Model.class);
    }

    /**
     * The ListModel body goes through the post(String, Object, Class) overload, since it is not a
     * Model.
     */
    public Model criarOfertaCupomDesconto(final ListModel wizard) {
        return post("wizard/criarCupomDesconto", wizard, Model.class);
    }

    public Model obterProximoCodigoCupomDesconto() {
        // No body is needed, so a null request is posted.
        return post("wizard/obterProximoCodigoCupomDesconto", null, Model.class);
    }

    @Override
    public String getProtocoloComunicacao() {
        return PROTOCOLO_COMUNICACAO;
    }
}
