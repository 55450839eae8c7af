package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.datasource.factory.VendedorFactory;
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

/**
 * Endpoints under "vendedor". Each call fetches its implementation from VendedorFactory.
 */
@Service
@RequestMapping(value = "vendedor")
public class VendedorFs extends FrontServiceController {
	
	@Autowired
	public VendedorFactory vendedorFactory;
	
	
	
	@ResponseBody
	@RequestMapping(value = "pesquisaVendedores", method = RequestMethod.POST)
	public ListModel pesquisaVendedores(@Context final HttpServletRequest req, @RequestBody final Model params) {
		// Takes a Model body and returns the factory's list as is.
		return vendedorFactory.getInstance().pesquisaVendedores(params);
	}
	
	@ResponseBody
	@RequestMapping(value = "pesquisaVendedoresPorCodigos", method = RequestMethod.POST)
	public ListModel pesquisaVendedoresPorCodigos(@Context final HttpServletRequest req, @RequestBody final Model params) {
		// Takes a Model body like the search above, but goes to a separate factory method. The
		// list is returned unchanged.
		return vendedorFactory.getInstance().pesquisaVendedoresPorCodigos(params);
	}
	

}
