/*
 * Contract for salesperson searches, by a general filter or by codes, each returning a list.
 */
package br.com.miletix.motordeoferta.domain.datasource;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

public interface VendedorBs {
	ListModel pesquisaVendedores(Model filter);

	ListModel pesquisaVendedoresPorCodigos(Model filter);
}
