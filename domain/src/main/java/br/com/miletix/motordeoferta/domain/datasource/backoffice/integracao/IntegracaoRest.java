/*
 * REST client for the ERP integration service. Host, port and endpoint prefix come from a
 * configuration row fetched lazily from EmpresaBackofficeBs and kept in an instance field. The
 * protocol is read once when the class loads. listarEmpresas posts with no body and expects a
 * ListModel back.
 */
package br.com.miletix.motordeoferta.domain.datasource.backoffice.integracao;

import br.com.miletix.motordeoferta.domain.datasource.backoffice.empresa.EmpresaBackofficeBs;
import br.com.miletix.motordeoferta.domain.framework.rest.RestClient;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;
import br.com.welmeren.varejo.core.utils.SystemProperteUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IntegracaoRest extends RestClient {

	private static final String PROTOCOLO_COMUNICACAO = SystemProperteUtils.getProtocoloComunicacao();

	@Autowired
	private EmpresaBackofficeBs empresaBackofficeBs;

	/**
	 * Cached configuration; stays null until the first getter runs.
	 */
	private Model configuracao = null;

	private Model getConfiguracao(){
        // Reloads whenever the cached model is null or empty, so an empty configuration row
        // triggers a new query on every call.
        if(!ValidatorUtils.notEmpty(this.configuracao)) {
            this.configuracao = this.empresaBackofficeBs.getConfiguracaoIntegracao();
        }
        return this.configuracao;
    }

	@Override
	public String getServerHost() {
		// Called for its side effect of filling the field, which the next line then reads.
		this.getConfiguracao();
		return this.configuracao.getString("ipServidorErp");
	}

	@Override
	public Integer getPort() {
	    this.getConfiguracao();
		return this.configuracao.getInteger("portaServidorErp");
	}

	@Override
	public String getPrefixEndpoint() {
	    this.getConfiguracao();
		// For example, contexto "/erp" gives the prefix "/erp/services".
		return this.configuracao.getString("contexto") + "/services";
	}

	public ListModel listarEmpresas(){
		return post("configuracaoBackoffice/listarEmpresas",null,ListModel.class);
	}
	
	@Override
	public String getProtocoloComunicacao() {
		return PROTOCOLO_COMUNICACAO;
	}
}
