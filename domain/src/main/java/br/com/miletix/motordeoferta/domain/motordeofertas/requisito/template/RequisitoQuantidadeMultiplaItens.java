package br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;

/**
 * <p>Implementação da regra de definir dados padrões para cada parametro do requisito de Quantidade Multipla de Itens.</p>
 */
public class RequisitoQuantidadeMultiplaItens extends RequisitoTemplate implements RequisitoBuilder {

	/**
	 * @see br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template.RequisitoBuilder#montarRequisito(br.com.miletix.motordeoferta.shared.server.Model)
	 * @param param<b>Parametros para a regra de negocio:</b><br>
	 *        dataInicial (obrigatório): data dinicial da validade da oferta do produto.<br>
	 *        dataFinal (obrigatório): data de validade para a oferta do produto.<br>
	 *        quantidadeItens (obrigatório): quantidade de itens para que a oferta seja aplicada.<br>
	 *        empresas (não obrigatório): empresas qual a oferta é valida caso seja necessário atualizar ou aplicar apenas em determinadas empresa(s).<br>
	 *        produtos (obrigatório) : produtos na qual a quantidade minima de itens sera aplicada.
	 */
	@Override
	public Model montarRequisito(Model param) {
		// Each product map is copied into a new Model, so the filter does not share entries with
		// param.
		final Model requisito = getRequisitoTemplate(param);
		final Model filtros = requisito.getModel("filtros");
		// Stored as the String from param, replacing the template's BigDecimal zero.
		requisito.put("quantidadeItens", param.getString("quantidadeItens"));
		final ListModel produtos = Models.newListModel();
		param.getListModel("produtos").forEach(p -> {
			final Model produto = Models.newModel();
			produto.putAll(p);
			produtos.add(produto);
		});
		filtros.put("produtos", produtos);
		return requisito;
	}

}
