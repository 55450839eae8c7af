/*
 * Contract for promotion data: closings, register movements, sales per register, third-party
 * offers and updating sale-item entries from a collection.
 */
package br.com.miletix.motordeoferta.domain.datasource;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

public interface PromocaoBs {

	Model obterFechamentosPromocoes(Model model);

	ListModel obterMovimentosCaixa(Model model);

	ListModel obterVendasPorCaixa(Model filter);

	ListModel obterOfertasDeTerceiros();

	Model atualizarLancamentosVendaItem(ListModel collection);
}
