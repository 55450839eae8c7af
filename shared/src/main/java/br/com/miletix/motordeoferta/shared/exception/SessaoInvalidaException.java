/*
 * Unchecked exception signalling a missing or ended user session; the no-argument form uses a
 * default not-authenticated message.
 */
package br.com.miletix.motordeoferta.shared.exception;

public class SessaoInvalidaException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SessaoInvalidaException() {
		super("Usuário não autenticado");
	}

	public SessaoInvalidaException(String message) {
		super(message);
	}

}
