package br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template;

import br.com.miletix.motordeoferta.shared.server.Model;

public class RequisitoTrocaDePontos extends RequisitoTemplate implements RequisitoBuilder {

	/**
	 * @see br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template.RequisitoBuilder#montarRequisito(br.com.miletix.motordeoferta.shared.server.Model)
	 * @param param<b>Parametros para a regra de negocio:</b><br>
	 *                 quantidadePontos (obrigatório): quantidade de pontos para a oferta<br>
	 *                 quantidadeLimiteResgate: quantidade limite de resgates.<br>
	 *                 descricao (obrigatório): descrição da oferta.<br>
	 *                 empresas (não obrigatório): Caso deva-se realizar filtros, colocar a(s) filial(is) validas para usar a oferta.<br>
	 *                 dataInicial (não obrigatório): data de inicio.<br>
	 *                 dataFinal (não obrigatório): data de fim.<br>
	 *                 horaInicial (não obrigatório): hora de inicio da oferta.<br>
	 *                 horaFinal (não obrigatório): hora de fim da oferta.<br>
	 */
	@Override
	public Model montarRequisito(Model param) {
		// Mutates the caller's model. idFilial 0 sends getEmpresas down the single-filial branch,
		// and that list is replaced by param's empresas below.
		param.put("idFilial", 0);
		final Model requisito = getRequisitoTemplate(param);
		requisito.put("terceiros", "");
		requisito.put("empresas", param.getListModel("empresas"));
		requisito.put("trocaPontos", true);
		// Both counts are stored as Strings from param, replacing the template's integer zeros.
		requisito.put("quantidadePontos", param.getString("quantidadePontos"));
		requisito.put("quantidadeLimiteResgate", param.getString("quantidadeLimiteResgate"));
		return requisito;
	}

}
