/*
 * Exposes mirror-server operations as POST endpoints under the "servidorespelho" path, and each
 * one delegates straight to the injected ServidorEspelhoBs. Testing, inserting and deleting a
 * mirror server wrap the business result in a fresh Model under the single key "retorno". Listing
 * returns the business layer's ListModel unchanged. No state is kept between calls apart from the
 * injected bean, so the endpoints need no particular call order. The servlet request parameter is
 * accepted by each method but never read.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.motordeofertas.servidorespelho.ServidorEspelhoBs;
import br.com.miletix.motordeoferta.service.init.FrontServiceController;
import br.com.miletix.motordeoferta.shared.server.ListModel;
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
@RequestMapping(value = "servidorespelho")
public class ServidorEspelhoFs extends FrontServiceController {

	/**
	 * Injected by Spring, and every endpoint depends on it, so the class only works as a managed
	 * bean.
	 */
	@Autowired
	private ServidorEspelhoBs servidorEspelhoBs;
	
	
	@ResponseBody
	@RequestMapping(value = "testarConexaoServidorEspelho", method = RequestMethod.POST)
	public Model testarConexaoServidorEspelho(@Context final HttpServletRequest req, @RequestBody final Model params) {
		// Wraps the business result, whatever its type, so the client receives an object with a
		// "retorno" field rather than a bare value.
		Model retorno=Models.newModel();
		retorno.put("retorno", servidorEspelhoBs.testarConexaoServidorEspelho(params));
		return retorno;
	}	
	
	@ResponseBody
	@RequestMapping(value = "listarServidoresEspelho", method = RequestMethod.POST)
	public ListModel listarServidoresEspelho(@Context final HttpServletRequest req) {
		// Returned as-is, without the "retorno" wrapper that the other three endpoints add.
		return servidorEspelhoBs.listarServidoresEspelho();
	}
	
	
	@ResponseBody
	@RequestMapping(value = "inserirServidorEspelho", method = RequestMethod.POST)
	public Model inserirServidorEspelho(@Context final HttpServletRequest req, @RequestBody final Model params) {
		Model retorno=Models.newModel();
		retorno.put("retorno", servidorEspelhoBs.inserirServidorEspelho(params));
		return retorno;
	}	
	
	@ResponseBody
	@RequestMapping(value = "excluirServidorEspelho", method = RequestMethod.POST)
	public Model excluirServidorEspelho(@Context final HttpServletRequest req, @RequestBody final Model params) {
		Model retorno=Models.newModel();
		retorno.put("retorno", servidorEspelhoBs.excluirServidorEspelho(params));
		return retorno;
	}	
	
 
}
