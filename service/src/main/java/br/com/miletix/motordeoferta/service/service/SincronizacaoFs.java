/*
 * Receives synchronization requests under "sincronizacao" and hands them to SincronizacaoBs.
 * Loyalty points arrive as a list, and the business layer's Model is returned directly. Company
 * synchronization takes a single Model and returns nothing, so a failure reaches the caller only
 * as an exception. Neither endpoint reads the servlet request.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.motordeofertas.sincronizacao.SincronizacaoBs;
import br.com.miletix.motordeoferta.service.init.FrontServiceController;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Service
@RequestMapping(value = "sincronizacao")
public class SincronizacaoFs extends FrontServiceController {

	@Autowired
	private SincronizacaoBs sincronizacaoBs;
	
	
	@ResponseBody
	@RequestMapping(value = "sincronizarPontosFidelidade", method = RequestMethod.POST)
	public Model sincronizarPontosFidelidade(@Context final HttpServletRequest req, @RequestBody final ListModel params) {
		// The whole posted list goes to the business layer in one call.
		return sincronizacaoBs.sincronizarPontosFidelidade(params);
	}	
	
	@ResponseBody
	@RequestMapping(value = "sincronizarEmpresas", method = RequestMethod.POST)
	public void sincronizarEmpresas(@Context final HttpServletRequest req, @RequestBody final Model params) {
		// The method is void but marked @ResponseBody, so a successful call produces an empty
		// response body.
		sincronizacaoBs.sincronizarEmpresas(params);
	}	
	

}
