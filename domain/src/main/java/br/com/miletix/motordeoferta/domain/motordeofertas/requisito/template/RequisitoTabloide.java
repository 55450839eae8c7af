package br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template;

import br.com.miletix.motordeoferta.shared.server.Model;

/**
 * Representa um requisito do tipo Tabloide
 *
 */
public class RequisitoTabloide extends RequisitoTemplate implements RequisitoBuilder{

	/**
	 * @see br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template.RequisitoBuilder#montarRequisito(br.com.miletix.motordeoferta.shared.server.Model)
	 * @param param<b>Parametros para a regra de negocio:</b><br>
	 *                 dataInicial (obrigatório): data de inicio da validade da oferta.<br>
	 *                 dataFinal (obrigatório): data de fim da validade da oferta.<br>
	 *                 empresas: Lista de filiais válidas.<br>
	 *                 descricao (obrigatório): descrição da oferta.
	 */
	@Override
	public Model montarRequisito(Model param) {
		// Mutates the caller's model. idFilial 0 sends getEmpresas down the single-filial branch,
		// and that list is replaced by param's empresas two lines below.
		param.put("idFilial", 0);
		final Model requisito = getRequisitoTemplate(param);
		// Replaces the template's boolean false with a String, the type validaIntervaloData reads
		// with getString.
		requisito.put("terceiros", "");
		requisito.put("empresas", param.getListModel("empresas"));
		return requisito;
	}
}
