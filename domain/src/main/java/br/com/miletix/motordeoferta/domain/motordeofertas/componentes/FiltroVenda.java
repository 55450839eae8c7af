/*
 * Sale filter contract; ComponenteComposto evaluates when any filter asks to, and passes only when
 * all filters pass.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;

public interface FiltroVenda {
	boolean avaliaFitroVenda();		
	boolean atendeFiltroVenda(VendaDTO venda, Model oferta);
}
