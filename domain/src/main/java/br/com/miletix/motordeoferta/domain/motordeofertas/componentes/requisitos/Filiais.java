/*
 * Restricts an offer to the companies listed under empresas, matching each entry's idEmpresa
 * against the sale's getIdEmpresa. Unlike the other requisites here it is always active, so an
 * offer whose list yields no codes accepts no sale.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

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

	private List<String> codigosFiliais = new ArrayList<>();

	public Filiais(Model model, Mediador mediador) {
		super(model, mediador);
		processaModel();
	}

	@Override
	public void processaModel() {
		ListModel empresas = getModel().getListModel("empresas");
		this.codigosFiliais = Utils.getValores(empresas, "idEmpresa");
	}

	@Override
	public boolean avaliaFitroVenda() {
		return true;
	}

	@Override
	public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
		// Exact String match between the configured idEmpresa values and the sale's company
		// identifier.
		return codigosFiliais.contains(venda.getIdEmpresa());
	}

}
