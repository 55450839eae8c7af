/*
 * Maps the tipoApuracaoPontuacao setting to a points strategy: MAIOR_PONTUACAO gives
 * MaiorPontuacaoAcumulada, MENOR_PONTUACAO gives MenorPontuacaoAcumulada, SOMAR_PONTUACAO gives
 * SomarPontuacoesAcumuladas; matching is exact and case-sensitive, and any other value, including
 * null, returns null, which callers must handle.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador.pontuacao.acumulo;

import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

public class AcumuloPontuacaoFactory {

    private AcumuloPontuacaoFactory() {
    }

    public static SeletorAcumuloPontuacao getSeletor(ParametrosBs parametrosBs) {
        String tipoApuracaoPontuacao = parametrosBs.tipoApuracaoPontuacao();
        if("MAIOR_PONTUACAO".equals(tipoApuracaoPontuacao)) {
            return new MaiorPontuacaoAcumulada();
        }
        if("MENOR_PONTUACAO".equals(tipoApuracaoPontuacao)) {
            return new MenorPontuacaoAcumulada();
        }
        if("SOMAR_PONTUACAO".equals(tipoApuracaoPontuacao)) {
            return new SomarPontuacoesAcumuladas();
        }
        return null;
    }

}
