/*
 * Contract for cash-register data: daily closings, movements and totals per register, lists of
 * registers, and marking movements as sent to third parties or for resending.
 */
package br.com.miletix.motordeoferta.domain.datasource;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

public interface CaixaBs {

	Model obterFechamentosDiario(Model model);

	ListModel obterMovimentosCaixa(Model model);

	Model obterTotalizadorPorCaixa(Model model);

	Model atualizarMovimentosCaixaEnviadosParaTerceiros(ListModel collection);

	ListModel listarCaixas();
	
	Model listarCaixasScanntech();

	void processarMovimentosCaixaConsistentesNaoMarcados(Model filter);

	void marcarMovimentosReenviar();

}
