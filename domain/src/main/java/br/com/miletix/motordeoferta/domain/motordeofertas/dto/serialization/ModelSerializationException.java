/*
 * Unchecked exception, carrying only a message, that the converter raises for every conversion
 * failure.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization;

public class ModelSerializationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ModelSerializationException(String message) {
		super(message);
	}
}
