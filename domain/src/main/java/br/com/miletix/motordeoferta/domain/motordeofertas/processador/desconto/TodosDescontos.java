/*
 * Applies every discount offer: getDescontos returns all offers whose isDesconto is true, in list
 * order, and passes the same offers with the input list to Utils.removerTodos, so the caller's
 * list is changed in place.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador.desconto;

import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ofertas.Oferta;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.ArrayList;
import java.util.List;

public class TodosDescontos implements SeletorDesconto {

    @Override
    public List<Oferta> getDescontos(List<Oferta> ofertasAtingidas) {
        List<Oferta> ofertaComDesconto = new ArrayList<>();
        // Removal waits until after the loop, since changing ofertasAtingidas during the for-each
        // could throw ConcurrentModificationException.
        List<Oferta> remover = new ArrayList<>();

        if (ValidatorUtils.notEmpty(ofertasAtingidas)) {
            for (Oferta oferta : ofertasAtingidas) {
                if (oferta.isDesconto()) {
                    // remove todas as ofertas que são de desconto!
                    remover.add(oferta);
                    ofertaComDesconto.add(oferta);
                }
            }
        }

        // pegará todas as ofertas que não são descontos.
        Utils.removerTodos(ofertasAtingidas, remover);
        return ofertaComDesconto;
    }

}
