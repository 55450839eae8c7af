/*
 * Contract for login, logoff, reading the configuration, changing the administrator password and
 * checking whether a connection is configured.
 */
package br.com.miletix.motordeoferta.domain.datasource;

import br.com.miletix.motordeoferta.shared.server.Model;

import javax.servlet.http.HttpServletRequest;

public interface AutenticacaoBs {

	Model autenticar(HttpServletRequest req, Model model);
	
	void efetuarLogoff();

	Model obterConfiguracao();
	
	Model alterarSenhaUsuarioAdministrador(Model model);
	
	boolean conexaoConfigurada();
}
