/*
 * Four sale states: pending or closed, each for a sale or its cancellation.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

public enum PosicaoVenda {
    VENDA_PENDENTE,
    VENDA_FECHADA,
    CANCELAMENTO_VENDA_PENDENTE,
    CANCELAMENTO_VENDA_FECHADA;
}
