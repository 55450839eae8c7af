/*
 * Contract for business-line queries: all of them, or those matching the ids in a filter.
 */
package br.com.miletix.motordeoferta.domain.datasource;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

public interface RamoAtividadeBs {

	ListModel consultarRamosAtividade();

	ListModel consultarRamosAtividadePorId(Model filter);
}
