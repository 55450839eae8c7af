/*
 * Filters sales by client id, reading idCliente values from the filtros.clientes list of the offer
 * model. An empty list leaves the filter inactive so every sale passes; otherwise the sale's
 * client id must be in the list.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ClienteDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.ArrayList;
import java.util.List;

public class Clientes extends Componente implements FiltroVenda {

    /**
     * Starts empty so a model without clients keeps the filter inactive.
     */
    private List<String> codigosClientes = new ArrayList<>();

    // === Construtores ===

    public Clientes(Model model, Mediador mediador) {

        super(model, mediador);

        processaModel();
    }

    // == Métodos ===

    @Override
    public void processaModel() {

        Model filtros = getModel().getModel("filtros");

        ListModel clientes = filtros.getListModel("clientes");

        // An empty list returns early, keeping the default.
        if (ValidatorUtilsExtends.empty(clientes)) {
            return;
        }

        this.codigosClientes = Utils.getValores(clientes, "idCliente");
    }

    @Override
    public boolean avaliaFitroVenda() {
        return ValidatorUtils.notEmpty(this.codigosClientes);
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {

        if (!avaliaFitroVenda()) {
            return true;
        }

        ClienteDTO cliente = venda.getCliente();

        // List.contains compares with equals against the stored String ids: with ids "7" and "9",
        // client "9" passes while "07" fails.
        return this.codigosClientes.contains(cliente.getIdCliente());
    }
}
