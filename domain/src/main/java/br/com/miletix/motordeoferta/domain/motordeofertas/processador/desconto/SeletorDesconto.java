/*
 * Contract for the discount strategies DescontoFactory builds; each shown implementation also
 * takes its discounts out of the given list.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador.desconto;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ofertas.Oferta;

import java.util.List;

public interface SeletorDesconto {
    List<Oferta> getDescontos(List<Oferta> ofertasAtingidas);
}
