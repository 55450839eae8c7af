/*
 * Chooses one of four gift components from two yes/no answers the mediator gives at call time. The
 * automatic-gift answer picks the automatic or the regular family. The multiple-quantity answer
 * picks the multiple or the conventional subclass. The result therefore depends on what the
 * mediator reports when getInstance runs.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.shared.server.Model;

public class BrindeFactory {

    /**
     * Private constructor: the class is only used through its static method.
     */
    private BrindeFactory() {
    }

    public static Componente getInstance(Model beneficio, Mediador mediador) {
        // Example: automatic true and multiple false gives ProdutoBrindeAutomaticoConvencional;
        // both false gives ProdutoBrindeConvencional.
        if (mediador.utilizaBrindeAutomatico()) {
            return getInstanceBrindeAutomatico(beneficio, mediador);
        }
        return getInstanceBrinde(beneficio, mediador);
    }

    private static Componente getInstanceBrinde(Model beneficio, Mediador mediador) {
        if (mediador.getAceitaMultiplaQtdeBrindeBeneficio()) {
            return new ProdutoBrindeQuantidadeMultipla(beneficio, mediador);
        }
        return new ProdutoBrindeConvencional(beneficio, mediador);
    }

    private static Componente getInstanceBrindeAutomatico(Model beneficio, Mediador mediador) {
        if (mediador.getAceitaMultiplaQtdeBrindeBeneficio()) {
            return new ProdutoBrindeAutomaticoQuantidadeMultipla(beneficio, mediador);
        }
        return new ProdutoBrindeAutomaticoConvencional(beneficio, mediador);
    }
}
