/*
 * Customer lookup contract, implemented by the back ends that ProcessadorCRMService runs side by
 * side.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ClienteFidelidadeDTO;

public interface ConsultaCliente {
	
	ClienteFidelidadeDTO consultarCliente(ClienteFidelidadeDTO cliente);

}
