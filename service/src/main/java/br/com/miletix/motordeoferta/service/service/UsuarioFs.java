/*
 * Handles login, logoff, connection-status checks and administrator password changes under
 * "usuario". Each endpoint asks AutenticacaoFactory for its current implementation and delegates
 * to it. Only autenticar forwards the HttpServletRequest, so it is the one operation that receives
 * the HTTP request itself. The connection check wraps its result under "retorno", while the other
 * endpoints return the implementation's Model directly or nothing.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.datasource.factory.AutenticacaoFactory;
import br.com.miletix.motordeoferta.service.init.FrontServiceController;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Service
@RequestMapping(value = "usuario")
public class UsuarioFs extends FrontServiceController {

	@Autowired
	protected AutenticacaoFactory autenticacaoFactory;

	@ResponseBody
	@RequestMapping(value = "autenticar", method = RequestMethod.POST)
	public Model autenticar(@Context final HttpServletRequest req, @RequestBody final Model userCredential) {
		// Passes the raw request along with the posted credentials, unlike every other endpoint in
		// this class.
		return autenticacaoFactory.getInstance().autenticar(req, userCredential);
	}
	
	@ResponseBody
	@RequestMapping(value = "efetuar-logoff", method = RequestMethod.POST)
	public void efetuarLogoff(@Context final HttpServletRequest req) {
		// The request parameter is not forwarded; the implementation's efetuarLogoff takes no
		// arguments.
		autenticacaoFactory.getInstance().efetuarLogoff();
	}
	
	
	@ResponseBody
	@RequestMapping(value = "conexaoConfigurada", method = RequestMethod.POST)
	public Model conexaoConfigurada() {
		Model retorno=Models.newModel();
		// Puts whatever conexaoConfigurada returns under "retorno", so the client always gets an
		// object back.
		retorno.put("retorno", autenticacaoFactory.getInstance().conexaoConfigurada());
		return retorno;
	}
	
	@ResponseBody
	@RequestMapping(value = "alterarSenhaUsuarioAdministrador", method = RequestMethod.POST)
	public Model alterarSenhaUsuarioAdministrador(@Context final HttpServletRequest req, @RequestBody final Model usuario) {
		// The posted user Model is forwarded as a whole, and the implementation's Model is
		// returned unchanged.
		return autenticacaoFactory.getInstance().alterarSenhaUsuarioAdministrador(usuario);
	}
	
}
