/*
 * Restricts a benefit to sales made by one of the companies listed under empresas in the model.
 * The list of idEmpresa values is read once by the constructor. Unlike the product filters, this
 * filter always reports itself as active, so a sale qualifies only if its company id is in the
 * list.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.util.ArrayList;
import java.util.List;

public final class Filiais extends Componente implements FiltroVenda {

    private List<String> values = new ArrayList<>();

    public Filiais(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
    }

    @Override
    public void processaModel() {
        ListModel empresas = this.getModel().getListModel("empresas");
        this.values = Utils.getValores(empresas, "idEmpresa");
    }

    @Override
    public boolean avaliaFitroVenda() {
        // Always active: an empty company list therefore rejects every sale rather than letting it
        // pass.
        return true;
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
        // Plain List.contains relies on equals, so the sale's company id must equal one of the
        // stored ids exactly.
        return this.values.contains(venda.getIdEmpresa());
    }
}
