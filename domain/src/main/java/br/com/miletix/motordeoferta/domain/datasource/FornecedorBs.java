/*
 * Contract for supplier searches by a general filter, by codes or by ids, each taking a filter
 * model and returning a list.
 */
package br.com.miletix.motordeoferta.domain.datasource;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

public interface FornecedorBs {

	ListModel pesquisaFornecedor(Model filter);

	ListModel pesquisaFornecedoresPorCodigo(Model filter);

	ListModel pesquisaFornecedoresPorId(Model filter);

}
