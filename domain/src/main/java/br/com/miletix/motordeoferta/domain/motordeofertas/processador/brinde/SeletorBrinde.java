package br.com.miletix.motordeoferta.domain.motordeofertas.processador.brinde;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ofertas.Oferta;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Splits gift offers out of the reached offers. The caller's list loses them, so it must be a
 * mutable list.
 */
public class SeletorBrinde {
	
    /**
     * A null argument throws NullPointerException, and an unmodifiable list fails at removeIf.
     */
    public List<Oferta> getOfertasBrinde(List<Oferta> ofertasAtingidas){
        List<Oferta> ofertaComBrinde = ofertasAtingidas.stream()
                                                       .filter(Oferta::isBrinde)
                                                       .collect(Collectors.toList());
        // todas as outras ofertas não são de brinde e devem ser processadas pelo próximo
        ofertasAtingidas.removeIf(Oferta::isBrinde);
        return ofertaComBrinde;
    }
}
