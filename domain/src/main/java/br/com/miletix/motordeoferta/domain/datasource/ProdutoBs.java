/*
 * Contract for product lookups by code, barcode, description or their combinations. It also covers
 * which companies lack a product, the company with the lowest financial cost, and whether a
 * product is a basket or kit.
 */
package br.com.miletix.motordeoferta.domain.datasource;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

public interface ProdutoBs {

	ListModel pesquisaProdutos(Model filter);

	ListModel pesquisaProdutosPorCodigos(Model filter);

	ListModel pesquisarProdutosPorCodigosBarras(Model filter);

	/**
	 * Both void methods fill the given model in place instead of returning a result.
	 */
	void obterDadosProdutosDaPromocao(Model model);

	void obterDadosProdutosDaBeneficio(Model model);

	ListModel pesquisarProdutosPorCodigoOuCodigosBarras(Model filter);

	ListModel pesquisarProdutosPorDescricao(Model filter);

	ListModel pesquisarPorCodigoCodigoBarrasDescricaoProduto(Model filter);

	ListModel pesquisarEmpresasNaoPossuiemProduto(Model filter);

	ListModel consultarEmpresaComMenorCustoFinanceiro(Model filter);

	boolean verificarSeProduotECestaOuKit(Model filter);

	ListModel pesquisarProdutosPorCodigosId(Model model);
}
