/*
 * Stands in when no platform is selected: no business service, no file name, no required
 * properties, and a database update that does nothing.
 */
package br.com.miletix.motordeoferta.domain.configuracao;

import br.com.miletix.motordeoferta.domain.framework.dao.service.BusinessService;

import org.springframework.stereotype.Controller;

@Controller
public class ConfiguracaoNullObject extends Configuracao {

	@Override
	public BusinessService getBusinessService() {
		return null;
	}

	@Override
	public String getNomeAquivoConfiguracao() {
		return null;
	}

	@Override
	public String[] getPropriedades() {
		// With an empty array, the inherited initial configuration holds only the sincronizado
		// flag.
		return new String[] {};
	}

	@Override
	public void atualizarBancoDados() {
	}

	
}
