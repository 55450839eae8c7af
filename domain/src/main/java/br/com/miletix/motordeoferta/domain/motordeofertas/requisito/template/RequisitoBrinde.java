package br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;

/**
 * Implementação da regra de definir dados padrões para cada parametro para a
 * implementação do requisito Brinde.
 *
 */
public class RequisitoBrinde extends RequisitoTemplate implements RequisitoBuilder {

	/**
	 * @see br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template.RequisitoBuilder#montarRequisito(br.com.miletix.motordeoferta.shared.server.Model)
	 * @param param<b>Parametros para a regra de negocio:</b><br>
	 *        idFilial: id da filial do requisito.<br>
	 *        produtos (obrigatório): lista de produtos gatilho do brinde.<br>
	 *        dataInicial (não obrigatório): caso seja necessário definir a data inicial da aplicação.<br>
	 *        dataFinal (não obrigatório): caso seja necessário definir a data final da aplicação.<br>
	 *        empresas (não obrigatório): caso seja necessário definir em quais empresas(filiais) essa regra será válida.<br>
	 */
	@Override
	public Model montarRequisito(Model param) {
		// The products in the "produtos" list are used as the brinde triggers.
		final Model requisito = getRequisitoTemplate(param);
		final Model filtros = requisito.getModel("filtros");
		final ListModel produtos = Models.newListModel();
		// Each product map is copied into a new Model, so later changes to the requisito entries
		// do not touch param's.
		param.getListModel("produtos").forEach(p -> {
			final Model produto = Models.newModel();
			produto.putAll(p);
			produtos.add(produto);
		});
		requisito.put("brinde", true);
		// The same list instance is stored as triggers and as the product filter, so a change to
		// one shows in the other.
		requisito.put("produtosGatilhoBrinde", produtos);
		filtros.put("produtos", produtos);
		return requisito;
	}

}
