/*
 * Contract for assembling a benefit model from request parameters.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.beneficio;

import br.com.miletix.motordeoferta.shared.server.Model;

public interface BeneficioBuilder {
	Model montarBeneficios(Model param);

}
