package br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template;

import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.util.Date;

/**
 * Implementação para a regra de definir dados padrões para cada parametro
 * necessários para criar um requisito de Acumulo de Pontos.
 *
 */

public class RequisitoAcumuloPontos extends RequisitoTemplate implements RequisitoBuilder {

	/**
	 * @see br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template.RequisitoBuilder#montarRequisito(br.com.miletix.motordeoferta.shared.server.Model)
	 * @param dados<b>Parametros para a regra de negocio:</b><br>
	 *        descricao: descrição do requisito.<br>
	 *        empresas: filiais do requisito.<br>
	 *        dataInicial: data inicial no formato ISO8601.<br>
	 *        dataFinal: data final no formato ISO8601.
	 */
	@Override
	public Model montarRequisito(Model dados) {

		// The description and companies replace what the template copied, so the empresas list is
		// used even if idFilial was sent.
		final Model requisito = getRequisitoTemplate(dados);
		requisito.put("descricao", dados.getString("descricao"));
		requisito.put("empresas", dados.getListModel("empresas"));

		// Dates must be ISO 8601; they are parsed and written back in the same format, so a
		// malformed date fails here.
		Date dataInicio = DateUtils.toDateISO8601(dados.getString("dataInicial"));
		requisito.put("dataInicial", DateUtils.formatarDataISO8601(dataInicio));
		Date dataValidade = DateUtils.toDateISO8601(dados.getString("dataFinal"));
		requisito.put("dataFinal", DateUtils.formatarDataISO8601(dataValidade));
		// Overrides the template's false.
		requisito.put("clienteFidelidade", true);
		return requisito;

	}
}
