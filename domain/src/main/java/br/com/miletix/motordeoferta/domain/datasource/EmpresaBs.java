/*
 * Contract for branch queries with no filter, with a filter or for reports, plus a check of
 * whether a customer code can receive offers.
 */
package br.com.miletix.motordeoferta.domain.datasource;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

public interface EmpresaBs {

	ListModel consultarFiliais();

	ListModel consultarFiliais(Model filter);

	boolean verificarSeClienteElegivelOfertas(String codcli);

	ListModel consultarFiliaisRelatorio(Model filter);
}
