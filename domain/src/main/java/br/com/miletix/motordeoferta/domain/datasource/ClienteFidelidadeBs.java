/*
 * Contract for loyalty-customer queries: a list of sales and one cancellation result for each
 * filter.
 */
package br.com.miletix.motordeoferta.domain.datasource;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

public interface ClienteFidelidadeBs {

	ListModel consultarVendas(Model filter);
	
	Model consultarCancelamento(Model filter);

}
