package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import java.math.BigDecimal;

/**
 * Contract for splitting a value across items weighted by quantity, with leftover cents
 * distributed in UM_CENTAVO steps.
 */
public interface RateamentoValor {

    BigDecimal UM_CENTAVO = BigDecimal.valueOf(0.01);

    BigDecimal CEM = new BigDecimal(100);

    /**
     * Calcula os valores rateados por cada item, ordena os produtos sem os valores rateados, ordena os produtos com valores rateados,
     * e distribui os cêntavos de forma ordenada
     */
    void calcularValoresRateado();

    /**
     * Calcula a propoção da quantidade dos itens, para representar o peso de cada item. Isso feito para distribuir o rateio de acordo com o
     * peso e a quantidade de cada item
     */
    void calcularProprocaoQuantidadeParaRatear();
}
