/*
 * Publishes the offer's desconsideraValorBeneficio setting to the mediator under
 * "requisito.desconsideraValorBeneficio" as a Boolean parameter. The string is parsed with
 * Boolean.valueOf, so only "true" in any letter case yields true, and a missing, empty or other
 * value yields false.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class DesconsideraValorBeneficio extends Componente implements Parametro{

	private String valor = null;

	public DesconsideraValorBeneficio(Model model, Mediador mediador) {
		super(model, mediador);
		processaModel();
		registrarParametro();
	}

	@Override
	public void processaModel() {
		String strBool = getModel().getString("desconsideraValorBeneficio");
		if(ValidatorUtils.notEmpty(strBool)) {
			valor = strBool;
		}
	}

	@Override
	public void registrarParametro() {
		getMediador().registrar("requisito.desconsideraValorBeneficio",this);
	}

	@Override
	public Boolean getValorParametro() {
		return Boolean.valueOf(valor);
	}

}
