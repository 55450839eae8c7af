package br.com.miletix.motordeoferta.domain.configuracao;

import br.com.miletix.motordeoferta.domain.configuracao.backoffice.ConfiguracaoBackofficeBs;
import br.com.miletix.motordeoferta.domain.configuracao.winthor.ConfiguracaoWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfiguracaoFactory {

	@Autowired
	private ParametrosBs parametrosBs;
	@Autowired
	private ConfiguracaoBackofficeBs configuracaoBackofficeBs;
	@Autowired
	private ConfiguracaoWinthorBs configuracaoWinthorBs;
	@Autowired
	private ConfiguracaoNullObject configuracaoNullObject;

	/**
	 * WELMEREN PDV is checked before Winthor, so if both are set the backoffice configuration is
	 * returned. If neither is set, the null object is returned.
	 */
	public Configuracao getInstance() {
		if (parametrosBs.isWelmerenPDV()) {
			return configuracaoBackofficeBs;
		}
		else if (parametrosBs.isWinthor()) {
			return configuracaoWinthorBs;
		} else {
			return configuracaoNullObject;
		}
	}
}
