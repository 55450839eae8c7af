/*
 * Checks a sale against the requirement's validity period by combining a date range, an hour range
 * and a weekday filter, each built from the same model. The sale passes only if all three accept
 * it.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;

public class Vigencia extends Componente implements FiltroVenda {

    private IntervaloData data;
    private IntervaloHora hora;
    private DiaSemana dias;

    public Vigencia(Model model, Mediador mediador) {
        super(model, mediador);
        this.data = new IntervaloData(model, mediador);
        this.hora = new IntervaloHora(model, mediador);
        this.dias = new DiaSemana(model, mediador);
    }

    /**
     * Left empty because each sub-filter reads its own part of the model in its constructor.
     */
    @Override
    public void processaModel() {

    }

    @Override
    public boolean avaliaFitroVenda() {
        return true;
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
        // Evaluation short-circuits: the date is checked first, and hour and weekday are checked
        // only if the earlier checks pass. Each sub-filter receives null as the offer.
        return data.atendeFiltroVenda(venda, null)
            && hora.atendeFiltroVenda(venda, null)
            && dias.atendeFiltroVenda(venda, null);
    }
}
