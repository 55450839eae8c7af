/*
 * Two constants, P and S, which Jackson builds through fromString when reading JSON.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum TipoUtilizacaoPonto {
    P, S;

    /**
     * Matches without regard to case, so "s" gives S; input that ValidatorUtils.empty accepts
     * gives P, and any other text gives null.
     */
    @JsonCreator
    public static TipoUtilizacaoPonto fromString(String valor) {
        if (ValidatorUtils.empty(valor))
            return P;

        if (valor.equalsIgnoreCase(P.name()))
            return P;

        if (valor.equalsIgnoreCase(S.name()))
            return S;

        return null;
    }
}
