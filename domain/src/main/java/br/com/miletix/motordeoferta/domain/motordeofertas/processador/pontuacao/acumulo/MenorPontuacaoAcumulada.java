/*
 * Keeps the single points campaign worth the least for the sale: every offer whose
 * verificarSeECampanhaDeAcumuloPontos is true is marked for removal from the input list, its
 * points come from getValorTotalAlteracao(venda), and the lowest scorer, judged by
 * NumberUtils.eMenor, is returned alone, or an empty list when no campaign is found.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador.pontuacao.acumulo;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ofertas.Oferta;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MenorPontuacaoAcumulada implements SeletorAcumuloPontuacao {

    @Override
    public List<Oferta> obeterCampanhasPontuacao(VendaDTO venda, List<Oferta> ofertasAtingidas) {
        Oferta ofertaComMenorPontuacao = null;
        // BigDecimal.valueOf(Double.MAX_VALUE) is a very large finite number, so any campaign
        // total below it can become the first candidate.
        BigDecimal menorPontuacao = BigDecimal.valueOf(Double.MAX_VALUE);
        List<Oferta> remover = new ArrayList<>();

        if (ValidatorUtils.notEmpty(ofertasAtingidas)) {
            for (Oferta oferta : ofertasAtingidas) {
                if (oferta.verificarSeECampanhaDeAcumuloPontos()) {
                    remover.add(oferta);
                    BigDecimal pontuacaoOferta = oferta.getValorTotalAlteracao(venda);

                    if(NumberUtils.eMenor(pontuacaoOferta, menorPontuacao)){
                        menorPontuacao = pontuacaoOferta;
                        ofertaComMenorPontuacao = oferta;
                    }
                }
            }
        }

        // All campaigns found are passed for removal, not only the winner, so the losers are
        // dropped from the caller's list too.
        Utils.removerTodos(ofertasAtingidas, remover);
        List<Oferta> ofertasGeradorasPontuacao = new ArrayList<>();
        if(ValidatorUtils.notNull(ofertaComMenorPontuacao)){
            ofertasGeradorasPontuacao.add(ofertaComMenorPontuacao);
        }
        return ofertasGeradorasPontuacao;
    }

}
