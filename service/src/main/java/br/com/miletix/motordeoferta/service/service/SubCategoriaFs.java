/*
 * Serves subcategory searches at "subcategoria/pesquisaSubCategorias". It forwards the posted
 * filter Model to the implementation obtained from SubCategoriaFactory and returns that
 * implementation's ListModel unchanged.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.datasource.factory.SubCategoriaFactory;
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
@RequestMapping(value = "subcategoria")
public class SubCategoriaFs extends FrontServiceController {
	
	/**
	 * The concrete implementation is fetched from the factory on every request rather than held in
	 * a field, so whatever getInstance returns at call time is the one used.
	 */
	@Autowired
	protected SubCategoriaFactory subCategoriaFactory;
	
	
	
	@ResponseBody
	@RequestMapping(value = "pesquisaSubCategorias", method = RequestMethod.POST)
	public ListModel pesquisaSubCategorias(@Context final HttpServletRequest req, @RequestBody final Model params) {
		// The posted Model is passed as the search criteria with no checks at this layer.
		return subCategoriaFactory.getInstance().pesquisaSubCategoria(params);
	}
	

}
