package br.com.miletix.motordeoferta.domain.motordeofertas.processador.desconto;

import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

public class DescontoFactory {

    private DescontoFactory() {
    }

    /**
     * Maps tipoApuracaoDesconto to a selector. Any other value, null included, returns null, so
     * callers must check the result before use.
     */
    public static SeletorDesconto getSeletor(ParametrosBs parametrosBs) {
        String tipoApuracaoDesconto = parametrosBs.tipoApuracaoDesconto();
        if("MAIOR_DESCONTO".equals(tipoApuracaoDesconto)) {
            return new MaiorDesconto();
        }
        if("MENOR_DESCONTO".equals(tipoApuracaoDesconto)) {
            return new MenorDesconto();
        }
        if("SOMAR_DESCONTO".equals(tipoApuracaoDesconto)) {
            return new TodosDescontos();
        }
        return null;
    }
}
