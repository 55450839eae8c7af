/*
 * Contract for department searches: a filtered list and a lookup of department names.
 */
package br.com.miletix.motordeoferta.domain.datasource;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

public interface DepartamentoBs {
	ListModel pesquisaDepartamentos(Model filter);

	ListModel pesquisaNomeDepartamento(Model filter);
}
