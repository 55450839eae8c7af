/*
 * Restricts an offer to the weekdays listed under diasOferta, comparing each entry's codigoDia
 * with the sale's getDiaSemana. An offer with no listed days accepts every sale.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.ArrayList;
import java.util.List;

public class DiaSemana extends Componente implements FiltroVenda {

    private List<String> diasSemana = new ArrayList<>();

    public DiaSemana(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
    }

    @Override
    public void processaModel() {
        ListModel diasSemanaOferta = getModel().getListModel("diasOferta");
        if (ValidatorUtilsExtends.empty(diasSemanaOferta)) {
            // Keeps the empty list, which turns the filter off.
            return;
        }
        diasSemana = Utils.getValores(diasSemanaOferta, "codigoDia");
    }

    @Override
    public boolean avaliaFitroVenda() {
        return ValidatorUtils.notEmpty(diasSemana);
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
        if (!avaliaFitroVenda()) {
            return true;
        }
        // Membership uses String.equals, so the codes must match the sale's day value exactly.
        return diasSemana.contains(venda.getDiaSemana());
    }

}
