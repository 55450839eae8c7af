/*
 * Restricts a sale to a configured set of seller ids read from filtros.vendedores. When no sellers
 * are configured, every sale passes; otherwise the sale's seller id must be in the set.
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

public class Vendedores extends Componente implements FiltroVenda {

    /**
     * Remains empty when the model lists no sellers, which disables the filter.
     */
    private List<String> codigosVendedores = new ArrayList<>();

    public Vendedores(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
    }

    @Override
    public void processaModel() {
        Model filtros = getModel().getModel("filtros");
        ListModel vendedores = filtros.getListModel("vendedores");

        if(ValidatorUtilsExtends.empty(vendedores)) return;

        this.codigosVendedores = Utils.getValores(vendedores, "idVendedor");
    }

    @Override
    public boolean avaliaFitroVenda() {
        return ValidatorUtils.notEmpty(codigosVendedores);
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
        if(!avaliaFitroVenda()) return true;

        String idVendedor = venda.getIdVendedor();
        // With a configured filter, a sale without a seller id is rejected rather than passed.
        if(ValidatorUtils.empty(idVendedor)) return false;

        // Exact string match against the configured ids.
        return codigosVendedores.contains(idVendedor);
    }
}
