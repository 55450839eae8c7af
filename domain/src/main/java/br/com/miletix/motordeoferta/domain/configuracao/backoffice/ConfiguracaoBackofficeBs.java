/*
 * Plugs the backoffice settings into the shared configuration logic: a fixed file name, five
 * required keys, and the injected connection service used to test connections and to reset after
 * each successful save.
 */
package br.com.miletix.motordeoferta.domain.configuracao.backoffice;

import br.com.miletix.motordeoferta.domain.configuracao.Configuracao;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BusinessService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class ConfiguracaoBackofficeBs extends Configuracao {

	@Autowired
	private ConexaoBackoffice conexaoBackoffice;
	
	/**
	 * Appended directly to the operating-system-dependent folder path, so this file sits beside
	 * the other configuration files.
	 */
	private static final String NOME_ARQUIVO_CONFIGURACAO = "configserverbackoffice.mdo";

	@Override
	public BusinessService getBusinessService() {
		return conexaoBackoffice;
	}

	@Override
	public String getNomeAquivoConfiguracao() {
		return NOME_ARQUIVO_CONFIGURACAO;
	}
	
	@Override
	public String[] getPropriedades() {
		// These keys are required both when saving and when loading. A file without any of them
		// fails validation.
		return new String[] {"config.host", "config.porta", "config.senha", "config.usuario", "config.banco.dados"};
	}

	/**
	 * Left empty, so updating the database has no effect here.
	 */
	@Override
	public void atualizarBancoDados() {
		
	}

}
