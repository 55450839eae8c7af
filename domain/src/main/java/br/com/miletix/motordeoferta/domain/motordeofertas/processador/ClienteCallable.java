/*
 * Wraps one customer lookup as a Callable so that ExecutorJoinService can run it on a pool thread.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ClienteFidelidadeDTO;

import java.util.concurrent.Callable;

public class ClienteCallable implements Callable<ClienteFidelidadeDTO>{

	private ClienteFidelidadeDTO cliente;
	private ConsultaCliente processadorCliente;
	
	public ClienteCallable(ClienteFidelidadeDTO cliente, ConsultaCliente processadorCliente) {
		this.cliente = cliente;
		this.processadorCliente = processadorCliente;
	}

	@Override
	public ClienteFidelidadeDTO call() throws Exception {
		// An exception from consultarCliente leaves call and reaches the executor as an
		// ExecutionException from Future.get.
		return this.processadorCliente.consultarCliente(this.cliente);
	}

}
