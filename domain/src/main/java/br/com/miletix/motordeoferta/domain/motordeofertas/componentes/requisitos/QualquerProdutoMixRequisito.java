package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

/**
 * Reads the offer's "qualquerProdutoMix" text and registers it with the mediator under
 * "requisito.qualquerProdutoMix", exposing it as a Boolean.
 */
public class QualquerProdutoMixRequisito extends Componente implements Parametro {

	/**
	 * Stays null until the model gives a non-empty string; an empty string leaves it null.
	 */
	private String utilizarQualquerProdutoMix = null;

	public QualquerProdutoMixRequisito(Model model, Mediador parametros) {
		super(model, parametros);
		processaModel();
		registrarParametro();
	}

	@Override
	public void processaModel() {
		String strBool = getModel().getString("qualquerProdutoMix");
		if (ValidatorUtils.notEmpty(strBool)) {
			utilizarQualquerProdutoMix = strBool;
		}
	}

	@Override
	public void registrarParametro() {
		getMediador().registrar("requisito.qualquerProdutoMix", this);
	}

	@Override
	public Object getValorParametro() {
		// Boolean.valueOf is true only for "true" in any letter case. Null or any other text, such
		// as "1" or "sim", yields false.
		return Boolean.valueOf(utilizarQualquerProdutoMix);
	}
}
