/*
 * Contract for sales data: sale items, sales, payments, sales and offers for third-party
 * processing, offer-engine history and a promotion sales report.
 */
package br.com.miletix.motordeoferta.domain.datasource;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

public interface VendaBs {

	ListModel obterItensDaVenda(Model filter);
	ListModel obterVendas(Model filter);
	ListModel obterPagamentosDaVenda(Model filter);
	Model obterVendasParaProcessarOfertasTerceiros(Model filter);
	ListModel obterOfertasDeTerceiros();
	Model obterHistoricoMotorOferta(Model filter);

	/**
	 * Takes a collection of sales and returns them grouped by register in one model.
	 */
	Model agruparVendasPorCaixa(ListModel collection);

	Model atualizarVendasEnviadasParaTerceiros(ListModel collection);

	Model relatorioVendasComPromocao(Model filter);
}
