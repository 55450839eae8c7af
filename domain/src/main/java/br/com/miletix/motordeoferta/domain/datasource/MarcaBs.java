/*
 * Contract for brand queries, by a general filter or by id, each returning a list.
 */
package br.com.miletix.motordeoferta.domain.datasource;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

public interface MarcaBs {

	ListModel consultarMarcas(Model filter);

	ListModel consultarMarcasPorId(Model filter);
}
