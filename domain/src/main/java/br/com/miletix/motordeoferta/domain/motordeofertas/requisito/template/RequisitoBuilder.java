package br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template;

import br.com.miletix.motordeoferta.shared.server.Model;

/**
 * Interface que define os metodos obrigatórios para as classes de requisito.
 */
public interface RequisitoBuilder {
	
	/**
	 * Builds a new requisito model from the given input, with the type's defaults filled in.
	 */
	Model montarRequisito(Model dados);
	
}
