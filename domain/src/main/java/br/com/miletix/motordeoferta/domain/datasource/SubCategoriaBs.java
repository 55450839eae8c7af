/*
 * Contract for searching subcategories with a filter model, returning a list of results.
 */
package br.com.miletix.motordeoferta.domain.datasource;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

public interface SubCategoriaBs {
	
	ListModel pesquisaSubCategoria(Model filter);

}
