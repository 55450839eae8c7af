/*
 * Builds daily cash-register closing summaries and updates movement flags by running named SQL
 * resources through the inherited list and execute helpers. obterFechamentosDiario strips the time
 * from the movement date, loads the movements, and has obterTotalizadorPorCaixa sum each one's
 * totals and attach the highest routine version found. Results and failures go into a Model under
 * "retorno" and "retornoMsgErro" instead of being thrown. Other entry points list the registers,
 * mark movements as sent or to be resent, and mark unmarked movements as consistent, counting a
 * movement as consistent also when its sales date is two or more days from now.
 */
package br.com.miletix.motordeoferta.domain.datasource.winthor.caixa;

import br.com.miletix.motordeoferta.domain.datasource.CaixaBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.JsonUtils;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Controller;

@Controller
public class CaixaWinthorBs extends WinthorBusinessService implements CaixaBs {

	private static final String OBTER_MOVIMENTOS_CONSISTENTES_NAO_MARCADOS_SQL = "obter-movimentos-consistentes-nao-marcados.sql";
	private static final String NENHUM_DADO_ENCONTRADO = "Nenhum dado encontrado";
	private static final String LISTAR_CAIXAS_SQL = "listar-caixas.sql";
	private static final String OCORREU_UM_ERRO_INTERNO = "Ocorreu um erro interno";
	private static final Object NAO_EXISTEM_FECHAMENTOS_DIARIO_ENVIAR= "Não existem fechamentos diário para enviar";
	private static final String ERRO_AO_ATUALIZAR_MOVIMENTOS_CAIXA = "Erro ao atualizar movimentos do caixa: ";
	private static final String OBTER_MOVIMENTOS_CAIXA_SQL = "obter-movimentos-caixa.sql";
	private static final String OBTER_TOTALIZADORES_POR_CAIXA_SQL = "obter-totalizadores-por-caixa.sql";
	private static final String OBTER_VERSOES_ROTINA_CAIXAS_SQL = "obter-versoes-rotina-caixas.sql";
	private static final String ATUALIZAR_MOVIMENTOS_CAIXA_SQL = "atualizar-movimentos-caixa.sql";

	@Override
	public Model obterFechamentosDiario(final Model param) {
		final Model retorno = Models.newModel();
		try {

			// Overwrites the caller's dataMovimento in place with the time-free date, so the
			// caller's model also sees the changed value.
			param.put("dataMovimento", DateUtils.obterDataSemHora(param.get("dataMovimento")));
			final ListModel movimentosCaixa = obterMovimentosCaixa(param);
			LoggerHelper.info(getClass(), "Fechamentos diarios antes processamento: " + movimentosCaixa);
			if (ValidatorUtils.notEmpty(movimentosCaixa)) {
				processarDados(movimentosCaixa, retorno);
			} else {
				retorno.put("retorno", false);
				retorno.put("retornoMsgErro", NAO_EXISTEM_FECHAMENTOS_DIARIO_ENVIAR);
			}

		} catch (final Exception e) {
			final StringWriter errors = new StringWriter();

			e.printStackTrace(new PrintWriter(errors));

			retorno.put("retorno", false);
			retorno.put("retornoMsgErro", getMensagemErro(e) + "\n" + errors.toString());
		}
		LoggerHelper.info(getClass(), "Fechamentos diarios após processamento: " + retorno);

		return retorno;
	}

	/**
	 * Runs one totalizer query per movement. It keeps only results whose totalizadoresPorCaixa
	 * list is non-empty, which drops movements whose totals query returned no rows.
	 */
	private void processarDados(final ListModel movimentosCaixa, final Model retorno) {
		final ListModel totalizadoresPorCaixa = Models.newListModel();

		movimentosCaixa.forEach(m -> {
			LoggerHelper.info(getClass(),"Buscar totalizador do movimento: " + m);
			final Model totalizadorPorCaixa = obterTotalizadorPorCaixa(m);
			if (ValidatorUtils.notEmpty(totalizadorPorCaixa) && ValidatorUtils.notEmpty(totalizadorPorCaixa.getListModel("totalizadoresPorCaixa"))) {
				totalizadoresPorCaixa.add(totalizadorPorCaixa);
			}
		});

		tratarDadosProcessados(totalizadoresPorCaixa, retorno);
		LoggerHelper.info(getClass(),"Totalizadores do movimento: " + retorno);
	}

	/**
	 * An empty list gives the same message as having no movements at all, so a caller cannot tell
	 * the two cases apart.
	 */
	private void tratarDadosProcessados(final ListModel totalizadoresPorCaixa, final Model retorno) {
		if (ValidatorUtils.notEmpty(totalizadoresPorCaixa)) {
			retorno.put("retorno", true);
			retorno.put("ListModelRetorno", totalizadoresPorCaixa);
		} else {
			retorno.put("retorno", false);
			retorno.put("retornoMsgErro", CaixaWinthorBs.NAO_EXISTEM_FECHAMENTOS_DIARIO_ENVIAR);
		}
	}

	@Override
	public ListModel obterMovimentosCaixa(final Model param) {
		return list(OBTER_MOVIMENTOS_CAIXA_SQL, param);
	}

	/**
	 * Returns the trailing version text with the largest numeric value, or null when no rows or no
	 * matches are found. Errors are logged and not thrown. The numeric value is the match with
	 * every non-digit removed: "2.10.5" gives 2105 and "2.9.11" gives 2911, so "2.9.11" is
	 * returned.
	 */
	private String maiorVersaoRotinaCaixa(final String idCaixa, final Date dataMovimento,
			final Date dataFechamento) {
		final Model parametros = new Model();
		parametros.put("dataMovimento", dataMovimento);
		parametros.put("dataFechamento", dataFechamento);
		parametros.put("idCaixa", idCaixa);
		String maiorVersaoStr = null;
		Long maiorVersaoNumero = 0L;

		try {
			ListModel versoesRotinas = list(OBTER_VERSOES_ROTINA_CAIXAS_SQL, parametros);
			// When the closing date finds no versions, the query is run again with only the
			// movement date and register id.
			if (versoesRotinas.size() <= 0) {
				parametros.remove("dataFechamento");
				versoesRotinas = list(OBTER_VERSOES_ROTINA_CAIXAS_SQL, parametros);
			}
			for (final Model versaoRotina : versoesRotinas) {
				final String versaoRotinaStr = versaoRotina.getString("versaoRotina");
				if(versaoRotinaStr != null) {
					// Needs a digit followed by at least one digit or dot, anchored at the end. A
					// one-character version such as "7" therefore never matches, and find yields
					// at most one match per string.
					final Pattern pattern = Pattern.compile("\\d[0-9.]+$");
					final Matcher matcher = pattern.matcher(versaoRotinaStr);
					while (matcher.find()) {
						final String matcherVersao = matcher.group(0);
						if ((matcherVersao != null) && (!(matcherVersao.isEmpty()))) {
							// The match starts with a digit, so the digit string is never empty. A
							// digit run too long for a long throws NumberFormatException, and the
							// catch below returns the best version found up to that row.
							final long numeroVersao = Long.valueOf(matcherVersao.replaceAll("\\D", ""));
							// The comparison is strict, so on equal numbers the first row wins. A
							// version whose digits equal zero is never chosen, since the start
							// value is 0.
							if (numeroVersao > maiorVersaoNumero) {
								maiorVersaoNumero = numeroVersao;
								maiorVersaoStr = matcherVersao.trim();
							}
						}
					}
				}
			}

		} catch (final Exception e) {
			LoggerHelper.error(getClass(), "Erro ao buscar menor versao de rotina caixa", e);
		}
		return maiorVersaoStr;
	}

	@Override
	public Model obterTotalizadorPorCaixa(final Model movimentoCaixa) {
		final Model movimentosPorCaixa = Models.newModel();
		// The whole movement model is passed as query parameters, so the SQL can use any of its
		// keys.
		final ListModel totalizadoresPorCaixa = list(OBTER_TOTALIZADORES_POR_CAIXA_SQL, movimentoCaixa);
		final String maiorVersaoRotinaCaixa = maiorVersaoRotinaCaixa(movimentoCaixa.getString("idCaixa"),
				movimentoCaixa.getDate("dataMovimentoTstp"), movimentoCaixa.getDate("dataFechamentoTstp"));
		final Model totalizadoresPorCaixaAuxiliar = new Model();
		totalizadoresPorCaixaAuxiliar.put("versaoRotina", maiorVersaoRotinaCaixa);
		BigDecimal valorVendas = BigDecimal.ZERO;
		BigDecimal valorCancelamentos = BigDecimal.ZERO;
		Long qtdeVendas = 0L;
		Long qtdeCancelamentos = 0L;

		for (final Model model : totalizadoresPorCaixa) {
			final BigDecimal valorTotalVendaFechada = model.getBigDecimal("valorTotalVendaFechada");
			final BigDecimal valorTotalVendaCancelada = model.getBigDecimal("valorTotalVendaCancelada");
			final BigDecimal quantidadeVendasFechadaDecimal = model.getBigDecimal("quantidadeVendasFechada");
			final BigDecimal quantidadeVendasCanceladaDecimal = model.getBigDecimal("quantidadeVendasCancelada");
			// longValueExact throws ArithmeticException for a fractional or out-of-range count. It
			// is not caught here and reaches the caller's handler.
			final Long quantidadeVendasFechada = quantidadeVendasFechadaDecimal != null ? quantidadeVendasFechadaDecimal.longValueExact() : null;
			final Long quantidadeVendasCancelada = quantidadeVendasCanceladaDecimal != null ? quantidadeVendasCanceladaDecimal.longValueExact() : null;

			if(valorTotalVendaFechada != null) {
				valorVendas = valorVendas.add(valorTotalVendaFechada);
			}
			if(valorTotalVendaCancelada != null) {
				valorCancelamentos = valorCancelamentos.add(valorTotalVendaCancelada);
			}
			if(quantidadeVendasFechada != null) {
				qtdeVendas = qtdeVendas + quantidadeVendasFechada;
			}
			if(quantidadeVendasCancelada != null) {
				qtdeCancelamentos = qtdeCancelamentos + quantidadeVendasCancelada;
			}
			// These values are written inside the loop. When the query returns no rows, the list
			// is left empty and no model is added to it.
			totalizadoresPorCaixaAuxiliar.put("valorTotalVendaFechada", valorVendas);
			totalizadoresPorCaixaAuxiliar.put("valorTotalVendaCancelada", valorCancelamentos);
			totalizadoresPorCaixaAuxiliar.put("quantidadeVendasFechada", qtdeVendas);
			totalizadoresPorCaixaAuxiliar.put("quantidadeVendasCancelada", qtdeCancelamentos);
		}
		// The date and movement id are set even when there are no rows, but without rows the model
		// is never added to the list.
		totalizadoresPorCaixaAuxiliar.put("dataMovimento", DateUtils.formatarDataBR(movimentoCaixa.getDate("dataMovimentoTstp")));
		totalizadoresPorCaixaAuxiliar.put("idMovimentoCaixa", movimentoCaixa.getString("idMovimentoCaixa"));
		// Collapses the rows into one summary. For example, rows with valorTotalVendaFechada 10,
		// null and 5 become one model holding 15.
		if (!totalizadoresPorCaixa.isEmpty()) {
			totalizadoresPorCaixa.clear();
			totalizadoresPorCaixa.add(totalizadoresPorCaixaAuxiliar);
		}
		movimentosPorCaixa.put("codigoCaixa", movimentoCaixa.getString("codigoCaixa"));
		movimentosPorCaixa.put("totalizadoresPorCaixa", totalizadoresPorCaixa);

		return movimentosPorCaixa;
	}

	@Override
	public Model atualizarMovimentosCaixaEnviadosParaTerceiros(final ListModel params) {

		LoggerHelper.info(CaixaWinthorBs.class, "Total de movimentos recebidos: " + params.size());

		params.forEach(param -> {
			try {
				LoggerHelper.info(CaixaWinthorBs.class, "movimento: " + param);

				execute(ATUALIZAR_MOVIMENTOS_CAIXA_SQL, param);

			} catch (final PCFException e) {
				LoggerHelper.error(getClass(), ERRO_AO_ATUALIZAR_MOVIMENTOS_CAIXA + e.getDetails());
			}
		});

		return Models.newModel();
	}

	/**
	 * Prefers PCFException details over the plain message, and falls back to the generic text when
	 * the chosen message is null or empty.
	 */
	private String getMensagemErro(final Exception e) {
		final String msg = e instanceof PCFException ? ((PCFException) e).getDetails() : e.getMessage();
		return (msg == null || msg.isEmpty() ? OCORREU_UM_ERRO_INTERNO : msg);
	}
	@Override
	public ListModel listarCaixas() {
		return list(LISTAR_CAIXAS_SQL);
	}

	/**
	 * Wraps listarCaixas in the same "retorno" envelope. Here the list goes under "modelRetorno"
	 * and no stack trace is added on failure.
	 */
	@Override
	public Model listarCaixasScanntech() {
		final Model retorno = Models.newModel();
		try {

			final ListModel caixas = listarCaixas();
			if (ValidatorUtils.notEmpty(caixas)) {
				retorno.put("retorno", true);
				retorno.put("modelRetorno", caixas);
			} else {
				retorno.put("retorno", false);
				retorno.put("retornoMsgErro", CaixaWinthorBs.NENHUM_DADO_ENCONTRADO);
			}

		} catch (final Exception e) {
			retorno.put("retorno", false);
			retorno.put("retornoMsgErro", getMensagemErro(e));

		}
		return retorno;
	}

	@Override
	public void processarMovimentosCaixaConsistentesNaoMarcados(final Model params) {
		final ListModel movimentos = list(OBTER_MOVIMENTOS_CONSISTENTES_NAO_MARCADOS_SQL, params);
		LoggerHelper.info(getClass(), "Atualizando movimento consistentes. [movimentos encontrados: " + movimentos.size() + "]");

		for (final Model movimento : movimentos) {

			// Only "S", in either case, counts as consistent; null or any other value does not.
			final boolean movimentoConsistente = "S".equalsIgnoreCase(movimento.getString("movimentoConsistente"));
			final boolean movimentoMuitoAntigo = verificarSeMovimentoMuitoAntigo(movimento);


			// A movement is marked when either reason holds, and both reasons are logged for each
			// marked movement.
			if(movimentoConsistente || movimentoMuitoAntigo) {
				LoggerHelper.info(getClass(), "Marcando movimento como consistente. " + JsonUtils.toJson(movimento));
				LoggerHelper.info(getClass(), "Motivo [movimentoConsistente: " + movimentoConsistente + ", movimentoMuitoAntigo: " + movimentoMuitoAntigo + "]");
				marcarMovimentoComoConsistente(movimento);
			}

		}

	}

	/**
	 * Uses the absolute day difference, so a sales date two days in the future counts as old as
	 * well. Examples: three days ago gives 3, which is true; one day gives false; an empty or null
	 * dtVendas gives false.
	 */
	private boolean verificarSeMovimentoMuitoAntigo(final Model movimento) {
		boolean movimentoMuitoAntigo = false;
		final String strDtVendas = movimento.getString("dtVendas");

		if(ValidatorUtils.notEmpty(strDtVendas)) {
			final Date dtVendas = DateUtils.toDateISO8601(strDtVendas);
			final Long dias = Math.abs(DateUtils.getDateDiff(DateUtils.now(), dtVendas, TimeUnit.DAYS).longValue());
			movimentoMuitoAntigo = dias >= 2L;
		}

		return movimentoMuitoAntigo;
	}

	private void marcarMovimentoComoConsistente(final Model movimento) {
		execute("marcar-movimentos-caixa-consistente.sql", movimento);
	}

	@Override
	public void marcarMovimentosReenviar() {
		execute("marcar-reenviar-movimentos-caixa.sql");
	}
}
