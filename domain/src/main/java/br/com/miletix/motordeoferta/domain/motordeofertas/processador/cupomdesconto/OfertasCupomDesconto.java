/*
 * Splits coupon-discount offers out of a list of reached offers: obeterCampanhasCupomDesconto
 * returns those whose verificarSeOfertaCupomDesconto is true, in list order, and passes the same
 * offers with the input list to Utils.removerTodos, so the caller's list is changed in place.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador.cupomdesconto;

import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ofertas.Oferta;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class OfertasCupomDesconto {

    private OfertasCupomDesconto() {
    }

    public List<Oferta> obeterCampanhasCupomDesconto(List<Oferta> ofertasAtingidas) {
        List<Oferta> ofertasCupomDesconto = new ArrayList<>();
        // Matches are gathered first and removed after the loop, because changing ofertasAtingidas
        // during the for-each could throw ConcurrentModificationException.
        List<Oferta>  remover = new ArrayList<>();

        if (ValidatorUtils.notEmpty(ofertasAtingidas)) {
            for (Oferta oferta : ofertasAtingidas) {
                if (oferta.verificarSeOfertaCupomDesconto()) {
                    remover.add(oferta);
                    ofertasCupomDesconto.add(oferta);
                }
            }
        }

        // pega todas as ofertas que não são cupom de desconto
        Utils.removerTodos(ofertasAtingidas, remover);
        return ofertasCupomDesconto;
    }
}
