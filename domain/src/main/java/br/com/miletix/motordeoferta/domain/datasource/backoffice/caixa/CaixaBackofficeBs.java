/*
 * Builds the daily cash-register closing data from the rows of one movement query. Each row is
 * turned into a per-register totalizer. Both public listing methods wrap their result in a status
 * Model: "retorno" holds true or false, and either the data or "retornoMsgErro" is filled in.
 * Exceptions are caught there and turned into a message. Marking movements as sent runs one update
 * per item and logs each failure without stopping.
 */
package br.com.miletix.motordeoferta.domain.datasource.backoffice.caixa;

import br.com.miletix.motordeoferta.domain.datasource.CaixaBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BackofficeBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class CaixaBackofficeBs extends BackofficeBusinessService implements CaixaBs {

	private static final String RETORNO = "retorno";
	private static final String RETORNO_MSG_ERRO = "retornoMsgErro";

	@Override
	public Model obterFechamentosDiario(Model param) {
		Model retorno = Models.newModel();
		try {
			// The caller's Model is changed in place. The date becomes that day at midnight, or
			// null if it can't be read.
			param.put("dataMovimento", DateUtils.obterDataSemHora(param.get("dataMovimento")));
			ListModel totalizadores = Models.newListModel();
			// One totalizer per movement row, in query order; no rows gives an empty list and the
			// error message below.
			obterMovimentosCaixa(param).forEach(m -> totalizadores.add(obterTotalizadorPorCaixa(m)));
			retorno.put(RETORNO, ValidatorUtils.notEmpty(totalizadores));
			if (ValidatorUtils.notEmpty(totalizadores)) {
				retorno.put("ListModelRetorno", totalizadores);
			} else {
				retorno.put(RETORNO_MSG_ERRO, "Não existem fechamentos diário para enviar");
			}
		} catch (Exception e) {
			retorno.put(RETORNO, false);
			retorno.put(RETORNO_MSG_ERRO, getMensagemErro(e));
		}
		return retorno;
	}

	/** Each movement row already carries its totals (see obter-movimentos-caixa.sql). */
	@Override
	public ListModel obterMovimentosCaixa(Model param) {
		return list("obter-movimentos-caixa.sql", param);
	}

	@Override
	public Model obterTotalizadorPorCaixa(Model movimentoCaixa) {
		Model movimentosPorCaixa = Models.newModel();
		// remove moves the register code out of the row itself. For example, {codigoCaixa:3,
		// total:10} becomes {codigoCaixa:3, totalizadoresPorCaixa:[{total:10}]}.
		movimentosPorCaixa.put("codigoCaixa", movimentoCaixa.remove("codigoCaixa"));
		ListModel totalizadoresPorCaixa = Models.newListModel();
		totalizadoresPorCaixa.add(movimentoCaixa);
		movimentosPorCaixa.put("totalizadoresPorCaixa", totalizadoresPorCaixa);
		return movimentosPorCaixa;
	}

	@Override
	public Model atualizarMovimentosCaixaEnviadosParaTerceiros(ListModel params) {
		// Each item has its own try, so a PCFException on one item is logged and the rest still
		// run. Other exceptions stop the loop.
		params.forEach(param -> {
			try {
				execute("atualizar-movimentos-caixa.sql", param);
			} catch (PCFException e) {
				LoggerHelper.error(getClass(), "Erro ao atualizar movimentos do caixa: " + e.getDetails());
			}
		});
		return Models.newModel();
	}

	@Override
	public ListModel listarCaixas() {
		return list("listar-caixas.sql");
	}

	@Override
	public Model listarCaixasScanntech() {
		Model retorno = Models.newModel();
		try {
			ListModel caixas = listarCaixas();
			retorno.put(RETORNO, ValidatorUtils.notEmpty(caixas));
			if (ValidatorUtils.notEmpty(caixas)) {
				retorno.put("modelRetorno", caixas);
			} else {
				retorno.put(RETORNO_MSG_ERRO, "Nenhum dado encontrado");
			}
		} catch (Exception e) {
			retorno.put(RETORNO, false);
			retorno.put(RETORNO_MSG_ERRO, getMensagemErro(e));
		}
		return retorno;
	}

	/** The consistency and resend jobs run only with Winthor; the back-office has nothing to mark. */
	@Override
	public void processarMovimentosCaixaConsistentesNaoMarcados(Model filter) {
	}

	@Override
	public void marcarMovimentosReenviar() {
	}

	private String getMensagemErro(Exception e) {
		// Uses the PCFException details when present; otherwise the exception message. A null or
		// empty text gets a generic message.
		String msg = e instanceof PCFException ? ((PCFException) e).getDetails() : e.getMessage();
		return msg == null || msg.isEmpty() ? "Ocorreu um erro interno" : msg;
	}
}
