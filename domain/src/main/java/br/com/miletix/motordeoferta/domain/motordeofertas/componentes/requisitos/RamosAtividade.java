/*
 * Limits an offer to customers whose activity branch is one of the ids in the offer's
 * "filtros.ramosAtividade" list. It checks only the sale as a whole and does not narrow its
 * products. With no ids configured, every sale passes.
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

/**
 * Esta classe é indicada para realizar o tratamento para o elemento da Oferta.componentes filtros
 */
public class RamosAtividade extends Componente
		implements FiltroVenda {

	/**
	 * Holds the "idRamoAtividade" values. It stays empty, which disables the filter, when the
	 * model lists no branches.
	 */
	private List<String> values = new ArrayList<>();

	public RamosAtividade(Model model, Mediador mediador) {
		super(model, mediador);

		processaModel();
	}

	@Override
	public void processaModel() {
		Model filtros = getModel().getModel("filtros");

		ListModel listaRamosAtividade = filtros.getListModel("ramosAtividade");

		if (ValidatorUtilsExtends.empty(listaRamosAtividade)) {
			return;
		}

		values = Utils.getValores(listaRamosAtividade, "idRamoAtividade");
	}

	@Override
	public boolean avaliaFitroVenda() {
		return ValidatorUtils.notEmpty(values);
	}

	@Override
	public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
		if (!avaliaFitroVenda()) {
			return true;
		}

		ClienteDTO cliente = venda.getCliente();

		// Once the filter is active, a sale without a customer or with an empty branch cannot
		// match and is rejected.
		if (cliente == null || ValidatorUtils.empty(cliente.getRamoAtividade())) {
			return false;
		}

		// Plain List.contains, so the match uses String equals: exact text, case-sensitive.
		return values.contains(cliente.getRamoAtividade());
	}
}
