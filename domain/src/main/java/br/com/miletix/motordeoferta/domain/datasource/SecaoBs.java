/*
 * Contract for searching sections with a filter model, returning a list.
 */
package br.com.miletix.motordeoferta.domain.datasource;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

public interface SecaoBs {
	ListModel pesquisaSecoes(Model filter);
}
