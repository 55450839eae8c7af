/*
 * Pulls the offers whose isFinalizadora is true out of the reached offers: they are returned in
 * list order and passed, with the input list, to Utils.removerTodos, so the caller's list is
 * changed in place.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador.finalizadora;

import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ofertas.Oferta;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.ArrayList;
import java.util.List;

public class SeletorFinalizadora {

    public List<Oferta> getOfertasFinalizadoras(List<Oferta> ofertasAtingidas) {
        List<Oferta> ofertaComFinalizadora = new ArrayList<>();
        // Matches are collected and removed after the loop, because changing ofertasAtingidas
        // during the for-each could throw ConcurrentModificationException.
        List<Oferta> remover = new ArrayList<>();

        if (ValidatorUtils.notEmpty(ofertasAtingidas)) {
            for (Oferta oferta : ofertasAtingidas) {
                if (oferta.isFinalizadora()) {
                    remover.add(oferta);
                    ofertaComFinalizadora.add(oferta);
                }
            }
        }

        // todas as outras ofertas não são de finalizadora e devem ser processadas pelo próximo
        Utils.removerTodos(ofertasAtingidas, remover);
        return ofertaComFinalizadora;
    }
}
