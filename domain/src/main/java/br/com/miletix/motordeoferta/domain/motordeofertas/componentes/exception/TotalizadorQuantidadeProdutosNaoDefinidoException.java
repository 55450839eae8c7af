/*
 * Unchecked exception with a fixed message stating that the product quantity totalizer was not
 * defined; it accepts no cause or custom text.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.exception;

public class TotalizadorQuantidadeProdutosNaoDefinidoException extends RuntimeException {

	private static final long serialVersionUID = -8270951358590006417L;

	public TotalizadorQuantidadeProdutosNaoDefinidoException() {
		super("Totalizador de quantidade de produtos não foi definido.");
	}

}
