/*
 * Contract for the points strategies AcumuloPontuacaoFactory builds; the sale is passed because
 * the max and min strategies rank by getValorTotalAlteracao(venda).
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador.pontuacao.acumulo;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ofertas.Oferta;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;

import java.util.List;

public interface SeletorAcumuloPontuacao {
    List<Oferta> obeterCampanhasPontuacao(VendaDTO venda, List<Oferta> ofertasAtingidas);
}
