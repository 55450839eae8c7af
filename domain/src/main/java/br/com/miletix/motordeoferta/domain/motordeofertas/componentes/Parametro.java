/*
 * Contract for registering a parameter and exposing its value untyped.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes;

public interface Parametro {
	void registrarParametro();
	Object getValorParametro();
}
