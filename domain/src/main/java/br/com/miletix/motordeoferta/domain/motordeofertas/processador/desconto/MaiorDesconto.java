/*
 * Keeps only the discount offer with the highest percentage: getDescontos marks every offer whose
 * isDesconto is true for removal from the input list, tracks the best one by
 * getPercentualDesconto, and returns it as a one-element list, or an empty list when no offer is a
 * discount.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador.desconto;

import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ofertas.Oferta;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MaiorDesconto implements SeletorDesconto {

    @Override
    public List<Oferta> getDescontos(List<Oferta> ofertasAtingidas) {
        Oferta ofertaComMaiorDesconto = null;
        List<Oferta> remover = new ArrayList<>();

        if (ValidatorUtils.notEmpty(ofertasAtingidas)) {
            for (Oferta oferta : ofertasAtingidas) {
                if (oferta.isDesconto()) {
                    // remove todas as ofertas que são de desconto!
                    remover.add(oferta);
                    // The first discount seeds the running best, so the comparison below then sets
                    // it against itself and changes nothing.
                    if(Objects.isNull(ofertaComMaiorDesconto)) {
                        ofertaComMaiorDesconto = oferta;
                    }
                    BigDecimal percentual1 = getPercentualDesconto(ofertaComMaiorDesconto);
                    BigDecimal percentual2 = getPercentualDesconto(oferta);
                    // Strictly less-than, so a tie keeps the earlier offer; with percentages 10,
                    // 15, 15 the best becomes the second offer and the third does not replace it.
                    if(percentual1.compareTo(percentual2) < 0) {
                        ofertaComMaiorDesconto = oferta;
                    }
                }
            }
        }

        // pegará todas as ofertas que não são descontos.
        Utils.removerTodos(ofertasAtingidas, remover);
        List<Oferta> descontos = new ArrayList<>();
        if(ValidatorUtils.notNull(ofertaComMaiorDesconto)) {
            descontos.add(ofertaComMaiorDesconto);
        }
        return descontos;
    }

    /**
     * A null percentage from the mediator counts as zero, so the compareTo calls never get null
     * and such an offer loses to any positive discount.
     */
    private BigDecimal getPercentualDesconto(Oferta oferta) {
        BigDecimal percentual = oferta.getMediador().getPercentualDescontoBeneficio();
        if(ValidatorUtils.notNull(percentual)) {
            return percentual;
        }
        return BigDecimal.ZERO;
    }

}
