/*
 * Sale processing contract: takes a VendaDTO and returns the processed VendaDTO.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;

public interface ProcessadorVenda {
	
	VendaDTO processarVenda(VendaDTO venda);

}
