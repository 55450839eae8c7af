/*
 * Two constants, ACUMULADO and UTILIZADO, labelling a points operation.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

public enum TipoOperacaoPonto {
    ACUMULADO,
    UTILIZADO;
}
