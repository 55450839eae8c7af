/*
 * Contract for the sales report: one list of sales for a given filter.
 */
package br.com.miletix.motordeoferta.domain.datasource;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

public interface RelatorioVendasBs {
	
	ListModel obterVendas(Model filter);
}
