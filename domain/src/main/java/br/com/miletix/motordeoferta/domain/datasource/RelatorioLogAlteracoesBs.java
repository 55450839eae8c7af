/*
 * Contract for recording which user made a change, returning a boolean result.
 */
package br.com.miletix.motordeoferta.domain.datasource;

import br.com.miletix.motordeoferta.shared.server.Model;

public interface RelatorioLogAlteracoesBs {
	
	boolean registrarUsuarioQueRealizouAlteracao(Model filter);
	
}
