/*
 * Keeps every points campaign: each offer whose verificarSeECampanhaDeAcumuloPontos is true is
 * returned in list order and passed, with the input list, to Utils.removerTodos; the sale argument
 * goes unused here, since nothing is ranked.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador.pontuacao.acumulo;

import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ofertas.Oferta;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.ArrayList;
import java.util.List;

public class SomarPontuacoesAcumuladas implements SeletorAcumuloPontuacao {

    @Override
    public List<Oferta> obeterCampanhasPontuacao(VendaDTO venda, List<Oferta> ofertasAtingidas) {
        List<Oferta> ofertasGeradorasPontuacao = new ArrayList<>();
        // Removal waits until after the loop, since changing ofertasAtingidas during the for-each
        // could throw ConcurrentModificationException.
        List<Oferta> remover = new ArrayList<>();

        if (ValidatorUtils.notEmpty(ofertasAtingidas)) {
            for (Oferta oferta : ofertasAtingidas) {
                if (oferta.verificarSeECampanhaDeAcumuloPontos()) {
                    remover.add(oferta);
                    ofertasGeradorasPontuacao.add(oferta);
                }
            }
        }

        Utils.removerTodos(ofertasAtingidas, remover);
        return ofertasGeradorasPontuacao;
    }

}
