/*
 * Single-operation contract for applying promotional pricing to an offer model.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.precopromocional;

import br.com.miletix.motordeoferta.shared.server.Model;

public interface PrecoPromocional {

	void calcularPrecoPromocional(Model oferta);
}
