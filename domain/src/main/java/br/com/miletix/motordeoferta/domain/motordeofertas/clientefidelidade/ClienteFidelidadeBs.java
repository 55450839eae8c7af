/*
 * Manages customer loyalty points: balance lookups, point movements for accrual, use, adjustment,
 * reversal and cancellation, recalculation of past sales over a date range, and printable
 * statements and redemption vouchers. Most reads branch on parametrosBs: a concentrator server
 * runs named SQL files against its own database, while other servers call concentradorRest and add
 * their own unexported movements to the remote balance. Writes pair a balance change
 * (inserirPontos or atualizarPontos) with a movement row (inserirMovimentacaoPontos), each keyed
 * by a fresh UUID. Several flows reuse one Model across steps, so the order of puts decides what
 * each SQL call receives.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.clientefidelidade;

import br.com.miletix.motordeoferta.domain.datasource.backoffice.produto.ProdutoBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.backoffice.venda.VendaBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.factory.ClienteFactory;
import br.com.miletix.motordeoferta.domain.datasource.winthor.produto.ProdutoWinthorBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.venda.VendaWinthorBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.framework.rest.ConcentradorRest;
import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.shared.utils.JsonUtils;
import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.UUIDUtils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.impressao.ImpressoraBs;
import br.com.miletix.motordeoferta.domain.impressao.ImpressoraUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ClienteFidelidadeDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.FinalizadoraDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.MovimentaCaoPontoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.TipoOperacaoPonto;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.TipoUtilizacaoPonto;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.formatardados.FormatarDados;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.ConsultaCliente;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.ProcessadorVendaBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.StringUtils;
import org.krysalis.barcode4j.impl.upcean.EAN13LogicImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring bean that reads and writes through query, list and execute from its inherited types, each
 * taking a SQL file name and a Model of parameters, and serves ConsultaCliente through
 * consultarCliente.
 */
@Controller
public class ClienteFidelidadeBs extends MotorDeOfertasBusinessService implements ConsultaCliente {

	/**
	 * Message of the PCFException thrown when a voucher row cannot be saved in
	 * salvarDadosImpressaoTrocaPontos.
	 */
	private static final String ERRO_AO_INCLUIR_DADOS_DA_IMPRESSÃO_VERIFICAR_NO_SUPORTE = "Erro ao incluir dados da impressão, verificar no suporte!";
	/**
	 * Values written to and matched against the "tipo" field of point movements. PENDENTE rows are
	 * left out of the unexported sum, and are later either offset by
	 * estornarAcumuloPontosPendenteVenda or passed to atualiza-acumulo-pontos-pendente.sql by
	 * atualizarPontosAcumulados.
	 */
	private static final String PENDENTE = "PENDENTE";
	private static final String UTILIZADO = "UTILIZADO";
	private static final String AUTORIZADO = "AUTORIZADO";
	private static final String NEGADO = "NEGADO";
	private static final String GERADO = "GERADO";
	private static final String AJUSTADO = "AJUSTADO";
	private static final String CANCELADO = "CANCELADO";

	/**
	 * Runs the offer engine on a sale; acumularPontosVenda and recalcularPontos read the accrued
	 * points from the AlteracaoVendaDTO of its result.
	 */
	@Autowired
	private ProcessadorVendaBs processadorVendaBs;

	/**
	 * Supplies the server role (concentrator or mirror), the active source system and the
	 * points-per-money rate used by both conversion methods.
	 */
	@Autowired
	private ParametrosBs parametrosBs;

	@Autowired
	private ImpressoraBs impressoraBs;

	/**
	 * Product lookup by code or barcode for the redemption listings; extrairIdProdutos picks this
	 * one or produtoBackofficeBs by the active source system.
	 */
	@Autowired
	private ProdutoWinthorBs produtoWinthorBs;
	
	@Autowired
	private ProdutoBackofficeBs produtoBackofficeBs;
	
	/**
	 * Sale sources for recalcularPontos, chosen by the same source-system flags as the product
	 * lookups.
	 */
	@Autowired
	private VendaWinthorBs vendaWinthorBs;

	@Autowired
	private VendaBackofficeBs vendaBackofficeBs;

	/**
	 * Remote calls used in place of local SQL when this server is not the concentrator.
	 */
	@Autowired
	private ConcentradorRest concentradorRest;

	/**
	 * Normalizes CPF/CNPJ strings before they go into query parameters or customer DTOs.
	 */
	@Autowired
	private FormatarDados formatarDados;

	/**
	 * getInstance() returns the customer source that isClienteFidelidade asks by federal
	 * registration number.
	 */
	@Autowired
	private ClienteFactory clienteFactory;
	
	/**
	 * Non-local read: on a non-concentrator this means the remote balance plus local unexported
	 * movements.
	 */
	public ClienteFidelidadeDTO consultarSaldoPontosCliente(ClienteFidelidadeDTO cliente) {

		return consultarSaldoPontosCliente(cliente, false);

	}

	/**
	 * Returns the same DTO it receives, filled in. local=true forces the local SQL even on a
	 * non-concentrator, which is how retornaSaldoCliente falls back and how callers read the local
	 * account row.
	 */
	public ClienteFidelidadeDTO consultarSaldoPontosCliente(ClienteFidelidadeDTO cliente, boolean local) {
		if (!parametrosBs.isServidorConcentrador() && !local) {
			return retornaSaldoCliente(cliente);
		} else {

			// Formats in place, so after this call the caller's DTO holds the formatted document
			// and later toModel() calls send that form.
			if (ValidatorUtils.notNull(cliente.getCpfCnpj())) {
				cliente.setCpfCnpj(formatarDadosCpfOuCnpj(cliente.getCpfCnpj()));
			}
			Model saldoPontos = query("consultar-saldo-pontos-cliente.sql", cliente.toModel());

			cliente.setIdPontos(saldoPontos.getString("idPontos"));
			cliente.setTotalPontos(NumberUtils.getBigDecimal(saldoPontos, "totalPontos"));
			return cliente;
		}
	}

	/**
	 * Balance seen from a non-concentrator server: the concentrator total plus this customer's local movements not
	 * yet exported. An empty or null concentrator answer falls back to the local query. Example:
	 * concentrator 500, unexported +30 and -10 gives 520.
	 */
	private ClienteFidelidadeDTO retornaSaldoCliente(ClienteFidelidadeDTO cliente) {
		Model saldoPontosCliente = concentradorRest.consultarSaldoPontosCliente(cliente.toModel());
		// The unexported sum is read before the remote answer is checked, so this local query runs
		// even when the fallback path then discards it.
		BigDecimal saldoNaoExportado = obterSaldoPontosNaoExportado(cliente);
		if (saldoPontosCliente != null && !saldoPontosCliente.isEmpty()) {
			BigDecimal saldoConcentrador = saldoPontosCliente.getBigDecimal("totalPontos");
			BigDecimal saldo = saldoConcentrador.add(saldoNaoExportado);
			cliente.setIdPontos(saldoPontosCliente.getString("idPontos"));
			cliente.setTotalPontos(saldo);
		} else {
			// The fallback passes local=true, which always takes the local branch and cannot come
			// back here.
			return consultarSaldoPontosCliente(cliente, true);
		}
		return cliente;
	}

	/**
	 * Sums the "pontos" of rows returned for this customer's model, skipping pending types.
	 * Example: rows GERADO +30, UTILIZADO -10 and PENDENTE -50 give 20.
	 */
	private BigDecimal obterSaldoPontosNaoExportado(ClienteFidelidadeDTO cliente) {
		ListModel movimentacoesNaoExportadas = list("consulta-movimentacaopontos-nao-exportados.sql", cliente.toModel());
		BigDecimal saldoNaoExportado = BigDecimal.ZERO;
		if (ValidatorUtils.notEmpty(movimentacoesNaoExportadas)) {
			for (Model model : movimentacoesNaoExportadas) {
				if (!eTransacaoPendente(model.getString("tipo")))
					saldoNaoExportado = saldoNaoExportado.add(model.getBigDecimal("pontos"));
			}
		}
		return saldoNaoExportado;
	}

	/**
	 * tipo must be non-null, since equals is called on it. ESTORNO_TRANS_PENDENTE rows are the
	 * offsets written by estornarAcumuloPontosPendenteVenda, so both halves of a pending pair are
	 * skipped together.
	 */
	private boolean eTransacaoPendente(String tipo) {
		return tipo.equals(PENDENTE) || tipo.equals("ESTORNO_TRANS_PENDENTE");
	}

	/**
	 * Only the concentrator branch formats cpfCnpj; the remote branch forwards params as received.
	 */
	public ListModel consultarMovimentacaoPontosCliente(Model params) {
		if (parametrosBs.isServidorConcentrador()) {
			params.put("cpfCnpj", formatarDadosCpfOuCnpj(params.getString("cpfCnpj")));
			return list("consultar-historico-movimentacao-pontos-cliente.sql", params);
		} else {
			return concentradorRest.consultarMovimentacaoPontosCliente(params);
		}
	}

	public Model consultarMovimentacaoPontosClientePorId(Model params) {
		return consultarMovimentacaoPontosClientePorId(params, false);
	}

	/**
	 * Same local override as consultarSaldoPontosCliente; the sale flows pass true to read
	 * movements written on this server.
	 */
	public Model consultarMovimentacaoPontosClientePorId(Model params, boolean local) {
		if (parametrosBs.isServidorConcentrador() || local) {
			return query("consultar-historico-movimentacao-pontos-cliente-por-id.sql", params);
		} else {
			return concentradorRest.consultarMovimentacaoPontosClientePorId(params);
		}
	}

	public boolean inserirMovimentacaoPontos(Model params) {
		return execute("inserir-movimentacao-pontos.sql", params);
	}

	/**
	 * Runs confimar-pagamento.sql against the autorizacao model that confirmarPagamentoTransacao
	 * passes in.
	 */
	@Deprecated
	public boolean confirmarPagamento(Model params) {
		return execute("confimar-pagamento.sql", params);
	}

	/**
	 * Called by estornarAcumuloPontosPendenteVenda right after the offsetting row is inserted,
	 * with that same model.
	 */
	public boolean estornarMovimentacaoPendente(Model params) {
		return execute("estornar-movimentacao-pendente.sql", params);
	}

	public Model consultarPontosSaldoPontos(Model params) {
		if (parametrosBs.isServidorConcentrador()) {
			return query("consultar-pontos-cliente.sql", params);
		} else {
			return concentradorRest.consultarPontosSaldoPontos(params);
		}
	}

	public boolean estornarMovimentacao(Model params) {
		return execute("estornar-movimentacao.sql", params);
	}

	/**
	 * Marks the DTO with utilization type S, fills its balance through the non-local read, and
	 * sets saldoMonetario only for a positive balance, leaving it untouched otherwise. Example:
	 * 255 points at rate 10 give 25.50. The loyalty flag is S when the customer source returns at
	 * least one row, else N.
	 */
	@Override
	public ClienteFidelidadeDTO consultarCliente(ClienteFidelidadeDTO cliente) {
		cliente.setTipoUtilizacaoPonto(TipoUtilizacaoPonto.S);
		cliente = consultarSaldoPontosCliente(cliente);
		if (NumberUtils.eMaiorQueZero(cliente.getTotalPontos())) {
			cliente.setSaldoMonetario(converterPontosParaDinheiro(cliente.getTotalPontos()));
		}
		boolean isClienteFidelidade = isClienteFidelidade(cliente.getCpfCnpj());
		cliente.setClienteFidelidade(isClienteFidelidade ? "S" : "N");
		return cliente;
	}

	/**
	 * A null or empty result from the customer source gives false.
	 */
	public boolean isClienteFidelidade(String inscricaoFederal) {
		ListModel cliente = clienteFactory.getInstance().pesquisarClienteFidelidadePorInscricaoFederal(inscricaoFederal);
		return cliente != null && cliente.size() > 0;
	}

	/**
	 * Points divided by the rate at 6 decimals, then rounded to 2, both half up. Example: 255
	 * points at rate 10 give 25.500000, then 25.50. A rate not greater than zero returns 0 instead
	 * of dividing.
	 */
	public BigDecimal converterPontosParaDinheiro(BigDecimal pontos) {
		BigDecimal equivalenciaPontosEmReais = parametrosBs.equivalenciaPontosEmReais();
		if (NumberUtils.eMaiorQueZero(equivalenciaPontosEmReais)) {
			return pontos.divide(equivalenciaPontosEmReais, 6, BigDecimal.ROUND_HALF_UP).setScale(2,
					BigDecimal.ROUND_HALF_UP);
		}
		return BigDecimal.ZERO;
	}

	/**
	 * Money multiplied by the rate and rounded to 2 decimals. Example: 25.50 at rate 10 gives
	 * 255.00. The round trip can drift: 7 points at rate 3 give 2.33, which converts back to 6.99.
	 */
	public BigDecimal converterDinheiroParaPontos(BigDecimal dinheiro) {
		BigDecimal equivalenciaPontosEmReais = parametrosBs.equivalenciaPontosEmReais();
		if (NumberUtils.eMaiorQueZero(equivalenciaPontosEmReais)) {
			return equivalenciaPontosEmReais.multiply(dinheiro).setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		return BigDecimal.ZERO;
	}

	/**
	 * Starts from NEGADO and authorizes only when the concentrator-side balance is positive, its
	 * money value is nonzero and covers valorPagamento. On success it writes a PENDENTE debit
	 * movement, applies it to the local account, and adds "autorizacao" and the new "saldo" to the
	 * returned transacao; any denial returns it with status NEGADO only.
	 */
	@Deprecated
	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public Model autorizarPagamento(Model transacao) {

		ClienteFidelidadeDTO clienteDaTransacao = getClienteDaTransacao(transacao);
		ClienteFidelidadeDTO saldoPontosClienteConcentrador = consultarSaldoPontosCliente(clienteDaTransacao);
		// The local query fills a separate DTO, so `saldoPontosClienteConcentrador` keeps the
		// concentrator result and `saldoPontosClienteLocal` holds the local one.
		ClienteFidelidadeDTO saldoPontosClienteLocal = consultarSaldoPontosCliente(getClienteDaTransacao(transacao), true);

		transacao.put("status", NEGADO);

		if (NumberUtils.eMenorOuIgual(saldoPontosClienteConcentrador.getTotalPontos(), BigDecimal.ZERO)) {
			return transacao;
		}

		BigDecimal saldoAtual = converterPontosParaDinheiro(saldoPontosClienteConcentrador.getTotalPontos());
		// A positive balance can still round to zero money: 4 points at rate 1000 give 0.004,
		// which becomes 0.00, so the payment is denied.
		if (NumberUtils.eIgualAZero(saldoAtual)) {
			return transacao;
		}

		BigDecimal totalPontos = NumberUtils.getBigDecimal(transacao, "pontosTrocaPontos");
		BigDecimal valorPagamento = NumberUtils.getBigDecimal(transacao, "valorPagamento");

		Model params = new Model();
		String idPontos = "";
		if (NumberUtils.eMaiorOuIgual(saldoAtual, valorPagamento)) {

			// Without a positive local balance a new zero-point account row is inserted under a
			// fresh UUID, so the movement below has an idPontos to reference. A local balance of
			// exactly zero also takes this branch.
			if (saldoPontosClienteLocal == null
					|| NumberUtils.eMenorOuIgual(saldoPontosClienteLocal.getTotalPontos(), BigDecimal.ZERO)) {
				params.put("idPontos", UUIDUtils.newUUIDFromDate());
				params.put("codigoCliente", transacao.getString("codigoCliente"));
				params.put("cpfCnpj", formatarDadosCpfOuCnpj(transacao.getString("cpfCnpj")));
				params.put("pontos", BigDecimal.ZERO);
				inserirPontos(params);

				idPontos = params.getString("idPontos");
			} else {
				idPontos = saldoPontosClienteLocal.getIdPontos();
			}

			transacao.put("status", AUTORIZADO);

			String idPontosMovimentacao = UUIDUtils.newUUIDFromDate();

			Model autorizacao = Models.newModel();
			autorizacao.put("idPontosMovimentacao", idPontosMovimentacao);
			autorizacao.put("idPontos", idPontos);
			// Debit in points is the payment converted plus pontosTrocaPontos, negated. Example:
			// valorPagamento 10.00 at rate 10 gives 100.00, plus 20 gives 120.00, stored as
			// -120.00.
			autorizacao.put("pontos", converterDinheiroParaPontos(valorPagamento).add(totalPontos).negate());
			autorizacao.put("tipo", PENDENTE);
			autorizacao.put("idLancamentoVenda", transacao.getString("identificadorVenda"));
			autorizacao.put("valorTransacao", valorPagamento);
			autorizacao.put("dataAutorizacao",
					DateUtils.formatDate(new Date(), DateUtils.Pattern.YYYY_MM_DD_HH_MM_SS));

			inserirMovimentacaoPontos(autorizacao);

			// atualizar-pontos.sql receives the whole autorizacao model, so it sees the same
			// idPontos and the negative pontos written to the movement.
			atualizarPontos(autorizacao);

			transacao.put("autorizacao", autorizacao);

			// Reads again into clienteDaTransacao, the DTO already filled at the start, so the
			// returned balance reflects the movement just written.
			ClienteFidelidadeDTO pontosCliente = consultarSaldoPontosCliente(clienteDaTransacao);

			Model pontos = Models.newModel();
			pontos.put("totalPontos", pontosCliente.getTotalPontos());
			pontos.put("saldoMonetario", converterPontosParaDinheiro(pontosCliente.getTotalPontos()));
			transacao.put("saldo", pontos);
		}

		return transacao;

	}

	/**
	 * Copies only codigoCliente and cpfCnpj as given; formatting happens later, inside the local
	 * branch of consultarSaldoPontosCliente.
	 */
	private ClienteFidelidadeDTO getClienteDaTransacao(Model transacao) {
		ClienteFidelidadeDTO clienteDaTransacao = new ClienteFidelidadeDTO();
		clienteDaTransacao.setCodigoCliente(transacao.getString("codigoCliente"));
		clienteDaTransacao.setCpfCnpj(transacao.getString("cpfCnpj"));
		return clienteDaTransacao;
	}

	@Deprecated
	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public Model confirmarPagamentoTransacao(Model transacao) {

		// Expects the "autorizacao" model that autorizarPagamento added. The SQL runs while that
		// model still says PENDENTE; UTILIZADO is set only in the returned model afterwards.
		Model autorizacao = transacao.getModel("autorizacao");

		confirmarPagamento(autorizacao);

		autorizacao.put("tipo", UTILIZADO);

		return transacao;
	}

	/**
	 * Finds this sale's pending movement for the register locally, sums its pending points and
	 * inserts an ESTORNO_TRANS_PENDENTE row with the negated sum as both pontos and
	 * valorTransacao, then runs the pending-reversal SQL. Example: a pending sum of 40 yields a
	 * row of -40. No pending row, or a null sum, leaves everything unchanged.
	 */
	private void estornarAcumuloPontosPendenteVenda(VendaDTO venda) {

		Model params = Models.newModel();
		params.put("idLancamentoVenda", venda.getIdentificadorVenda());
		params.put("codigoCaixa", venda.getNumeroCaixa());
		params.put("tipo", PENDENTE);
		
		Model movimentacao = consultarMovimentacaoPontosClientePorId(params, true);
		if (ValidatorUtilsExtends.empty(movimentacao)) {
			return;
		}
		
		Model somatorio = somaPontuacaoPendente(movimentacao);
		if(somatorio == null || somatorio.get("pontos") == null) return;
		
		BigDecimal valorCancelar = somatorio.getBigDecimal("pontos").negate();
		
		// The found row's model is reused, so fields such as idPontos carry over into the new row;
		// only the keys set here are replaced.
		movimentacao.put("idPontosMovimentacao", UUIDUtils.newUUIDFromDate());
		movimentacao.put("pontos", valorCancelar);
		movimentacao.put("valorTransacao", valorCancelar);
		movimentacao.put("tipo", "ESTORNO_TRANS_PENDENTE");
		movimentacao.put("idLancamentoVenda", venda.getIdentificadorVenda());
		movimentacao.put("codigoCaixa", venda.getNumeroCaixa());
		
		inserirMovimentacaoPontos(movimentacao);
		estornarMovimentacaoPendente(movimentacao);

	}

	private Model somaPontuacaoPendente(Model params) {
		return query("somatorio-pontos-pendentes-utilizacao.sql", params);
	}

	/**
	 * Reads the movement locally and, unless it is already an ESTORNO, credits its absolute points
	 * back and inserts an ESTORNO row with valorTransacao 0. Example: a -120 movement credits 120.
	 * params must also carry codigoCliente and cpfCnpj for the balance summary, whose history list
	 * is left empty while "transacao" holds the movement read again.
	 */
	@Deprecated
	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public Model estornarPagamento(Model params) {

		Model movimentacao = consultarMovimentacaoPontosClientePorId(params, true);

		if (!movimentacao.getString("tipo").equals("ESTORNO")) {
			// abs turns a negative use into a positive credit; the movement model itself is
			// changed before atualizarPontos reads it.
			movimentacao.put("pontos", movimentacao.getBigDecimal("pontos").abs());

			atualizarPontos(movimentacao);

			Model params2 = new Model();
			params2.put("idPontos", movimentacao.getString("idPontos"));
			params2.put("pontos", movimentacao.getBigDecimal("pontos").abs());
			params2.put("valorTransacao", 0);
			params2.put("tipo", "ESTORNO");
			params2.put("idLancamentoVenda", movimentacao.getString("idLancamentoVenda"));
			params2.put("idPontosMovimentacao", UUIDUtils.newUUIDFromDate());

			inserirMovimentacaoPontos(params2);
		}

		ClienteFidelidadeDTO cliente = consultarCliente(getClienteDaTransacao(params));

		Model historico = Models.newModel();
		historico.put("totalPontos", cliente.getTotalPontos());
		historico.put("saldoMonetario", converterPontosParaDinheiro(cliente.getTotalPontos()));
		historico.put("historicoMovimentacao", Models.newListModel());

		historico.put("transacao", consultarMovimentacaoPontosClientePorId(params, true));
		return historico;
	}

	/**
	 * Builds the statement data: balance via consultarCliente, movement history, and
	 * caller-supplied totals pontosAcumulados, pontosResgatados and saldoPontos, which are only
	 * formatted here. The report file is registered with impressoraBs under a generated name, and
	 * that name is returned.
	 */
	public String gerarRelatorioExtratoPontos(Model params) {

		
		ClienteFidelidadeDTO cliente = consultarCliente(getClienteDaTransacao(params));
		
		Model dadosRelatorio = Models.newModel();
		dadosRelatorio.put("totalPontos", cliente.getTotalPontos());
		dadosRelatorio.put("saldoMonetario", converterPontosParaDinheiro(cliente.getTotalPontos()));
		dadosRelatorio.put("historicoMovimentacao", consultarMovimentacaoPontosCliente(params));
		
		// Plain concatenation prints a missing value as "null", e.g. "null - null".
		String nomeCodigoCliente = params.getString("codigoCliente") + " - " + params.getString("nome");
		dadosRelatorio.put("cliente", nomeCodigoCliente);

		BigDecimal bigPontosAcumulados = params.getBigDecimal("pontosAcumulados");
		BigDecimal bigPontosResgatados = params.getBigDecimal("pontosResgatados");
		BigDecimal bigSaldoPontos = params.getBigDecimal("saldoPontos");
		dadosRelatorio.put("pontosAcumulados", NumberUtils.getFormattedCom2Casas(bigPontosAcumulados));
		dadosRelatorio.put("pontosResgatados", NumberUtils.getFormattedCom2Casas(bigPontosResgatados));
		dadosRelatorio.put("saldoPontos", NumberUtils.getFormattedCom2Casas(bigSaldoPontos));

		dadosRelatorio.put("dtemissao", DateUtils.formatarDataBR(new Date()));

		// Reads back the same list stored under historicoMovimentacao; formatting it in place
		// means both keys end up holding the formatted rows.
		ListModel listaMovimentacoes = dadosRelatorio.getListModel("historicoMovimentacao");
		formatarDados(listaMovimentacoes);
		dadosRelatorio.put("listaMovimentacoes", listaMovimentacoes);

		String nomeArquivo = ImpressoraUtils.getNomeArquivoExtratoPontos();
		File relatorio = impressoraBs.gerarRelatorioExtratoPontos(dadosRelatorio, "listaMovimentacoes");
		
		impressoraBs.addFile(nomeArquivo, relatorio);

		return nomeArquivo;
	}

	/**
	 * Parses `dataAtualizacao` as yyyy-MM-dd HH:mm:ss. `pontos` and `valorTransacao` must be
	 * non-null.
	 */
	private void formatarDados(ListModel historicoMovimentacao) {

		for (Model h : historicoMovimentacao) {
			String strData = h.getString("dataAtualizacao");
			
			// Any failure to parse dataAtualizacao, including a missing value, sets both data and
			// hora to "-" instead of aborting the report.
			try {
				Date data = DateUtils.toDate(strData, DateUtils.Pattern.YYYY_MM_DD_HH_MM_SS);
				h.put("data", DateUtils.formatDate(data, DateUtils.Pattern.DD_MM_YYYY));
				h.put("hora", DateUtils.formatDate(data, DateUtils.Pattern.HH_MM_SS));
			} catch (Exception e) {
				h.put("data", "-");
				h.put("hora", "-");
			}
			
			// Scaled half up before formatting: 12.345 becomes 12.35.
			BigDecimal pontos = h.getBigDecimal("pontos").setScale(2, BigDecimal.ROUND_HALF_UP);
			BigDecimal valorTransacao = h.getBigDecimal("valorTransacao").setScale(2, BigDecimal.ROUND_HALF_UP);
			
			h.put("pontos", NumberUtils.getFormattedCom2Casas(pontos));
			h.put("valorTransacao", NumberUtils.getFormattedCom2Casas(valorTransacao));

		}

	}

	/**
	 * Creates the account row; callers pass pontos 0 or, in ajustarPontos and
	 * atualizarPontosUtilizados, the first signed amount.
	 */
	public Boolean inserirPontos(Model params){
		return execute("inserir-pontos.sql", params);
	}

	/**
	 * Callers pass pontos as a signed change: recalcularPontos passes a difference, cancellations
	 * pass a negation, credits a positive amount.
	 */
	public Boolean atualizarPontos(Model params){
		return execute("atualizar-pontos.sql", params);
	}

	public Boolean marcaMovimentacaoExportado(Model params) {
		return execute("marca-movimentacao-exportado.sql", params);
	}

	/**
	 * Does nothing for non-loyalty customers. Otherwise it offsets earlier pending points for the
	 * sale, reads both balances, and when the processed sale accrues points inserts a PENDENTE
	 * movement, creating a local account first if none exists. venda.saldoAnterior is always set
	 * before returning for a loyalty customer.
	 */
	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public void acumularPontosVenda(VendaDTO venda, boolean isVendaProcessada) {
		if (!venda.getCliente().isClienteFidelidade()) {
			return;
		}
		
		// SerializationUtils.clone makes a deep copy through Java serialization, so VendaDTO must
		// be Serializable; the copy is used as is only when isVendaProcessada is true and is
		// replaced by the engine result otherwise.
		VendaDTO vendaProcessada = (VendaDTO) SerializationUtils.clone(venda);

		if(!isVendaProcessada) {
			vendaProcessada = processadorVendaBs.processarVenda(venda);
		}
		
		ClienteFidelidadeDTO clienteDaTransacao = new ClienteFidelidadeDTO();
		clienteDaTransacao.setCodigoCliente(venda.getCliente().getIdCliente());
		clienteDaTransacao.setCpfCnpj(formatarDadosCpfOuCnpj(venda.getCliente().getCpfCnpj()));

		// Runs before the balance reads and before the new pending row, so whatever pending points
		// an earlier call left for this sale are offset first.
		estornarAcumuloPontosPendenteVenda(venda);
		
		ClienteFidelidadeDTO pontosClienteConcentrador = consultarSaldoPontosCliente(clienteDaTransacao);
		// The local query fills a separate DTO, so `pontosClienteConcentrador` keeps the
		// concentrator result and `pontosClienteLocal` holds the local one.
		ClienteFidelidadeDTO clienteLocal = new ClienteFidelidadeDTO();
		clienteLocal.setCodigoCliente(clienteDaTransacao.getCodigoCliente());
		clienteLocal.setCpfCnpj(clienteDaTransacao.getCpfCnpj());
		ClienteFidelidadeDTO pontosClienteLocal = consultarSaldoPontosCliente(clienteLocal, true);
		// Starts at zero and takes the concentrator-side balance only when it is positive.
		BigDecimal totalPontosCliente = BigDecimal.ZERO;
		if (NumberUtils.eMaiorQueZero(pontosClienteConcentrador.getTotalPontos())) {
			totalPontosCliente= pontosClienteConcentrador.getTotalPontos();
		}
		AlteracaoVendaDTO alteracoes = vendaProcessada.getAlteracoes();
		// No accrual still records saldoAnterior, and the pending offset above has already been
		// written.
		if (alteracoes == null || NumberUtils.eIgualAZero(alteracoes.getQuantidadePontosAcumulados())) {
			venda.setSaldoAnterior(totalPontosCliente);
			return;
			
		} else {
			
			BigDecimal totalPontosAcumuladosVenda = alteracoes.getQuantidadePontosAcumulados();

			// Three paths write the same PENDENTE movement: no positive local balance and no
			// idPontos creates a zero account first; no positive balance with an idPontos reuses
			// it; a positive balance reuses its idPontos. Example: 120 accrued points on sale
			// payments totalling 60.00 give a row of +120 with valorTransacao 60.00.
			if (NumberUtils.eMenorOuIgual(pontosClienteLocal.getTotalPontos(), BigDecimal.ZERO)) {
				if (pontosClienteLocal.getIdPontos() == null || pontosClienteLocal.getIdPontos().trim().isEmpty()) {
					String idPonto = UUIDUtils.newUUIDFromDate();
					Model params = new Model();
					params.put("idPontos", idPonto);
					params.put("pontos", BigDecimal.ZERO);
					params.put("codigoCliente", clienteDaTransacao.getCodigoCliente());
					params.put("cpfCnpj", clienteDaTransacao.getCpfCnpj());
					inserirPontos(params);

					// The same params model continues from the account insert, so the movement
					// carries the new idPontos plus the codigoCliente and cpfCnpj keys.
					params.put("pontos", totalPontosAcumuladosVenda);
					params.put("idPontosMovimentacao", UUIDUtils.newUUIDFromDate());
					params.put("valorTransacao", totalVenda(venda));
					params.put("tipo", PENDENTE);
					params.put("idLancamentoVenda", venda.getIdentificadorVenda());
					params.put("codigoCaixa", venda.getNumeroCaixa());
					inserirMovimentacaoPontos(params);
				} else {
					Model params = new Model();
					params.put("idPontos", pontosClienteLocal.getIdPontos());
					params.put("pontos", totalPontosAcumuladosVenda);
					params.put("idPontosMovimentacao", UUIDUtils.newUUIDFromDate());
					params.put("valorTransacao", totalVenda(venda));
					params.put("tipo", PENDENTE);
					params.put("idLancamentoVenda", venda.getIdentificadorVenda());
					params.put("codigoCaixa", venda.getNumeroCaixa());
					inserirMovimentacaoPontos(params);
					// Falls back to the local balance only when the concentrator side gave nothing
					// positive; in this branch that local value is zero or negative.
					if(NumberUtils.eIgualAZero(totalPontosCliente)){
						totalPontosCliente = pontosClienteLocal.getTotalPontos();
					}
				}
			} else {
				Model params = new Model();
				params.put("idPontos", pontosClienteLocal.getIdPontos());
				params.put("pontos", totalPontosAcumuladosVenda);
				params.put("idPontosMovimentacao", UUIDUtils.newUUIDFromDate());
				params.put("valorTransacao", totalVenda(venda));
				params.put("tipo", PENDENTE);
				params.put("idLancamentoVenda", venda.getIdentificadorVenda());
				params.put("codigoCaixa", venda.getNumeroCaixa());
				inserirMovimentacaoPontos(params);
				// Example: concentrator side 0 and local 80 leave saldoAnterior at 80;
				// concentrator side 500 keeps 500.
				if(NumberUtils.eIgualAZero(totalPontosCliente)){
					totalPontosCliente = pontosClienteLocal.getTotalPontos();
				}
			}
		}
		// Written on the caller's venda, not on the processed copy.
		venda.setSaldoAnterior(totalPontosCliente);
	}

	/**
	 * Adds the valor of every finalizadora; an empty list gives 0, while a null list or null valor
	 * throws NullPointerException.
	 */
	public BigDecimal totalVenda(VendaDTO venda) {
		List<FinalizadoraDTO> finalizadorasVenda = venda.getFinalizadoras();
		BigDecimal valor = BigDecimal.ZERO;
		for (FinalizadoraDTO fv : finalizadorasVenda) {
			valor = valor.add(fv.getValor());
		}
		return valor;
	}
	
	/**
	 * Same SQL file as obterSaldoPontosNaoExportado, called here without a parameter model.
	 */
	public ListModel consultaMovimentacaoNaoExportados() {
		return list("consulta-movimentacaopontos-nao-exportados.sql");
	}
	
	/**
	 * Reads the local balance, parses pontos from Brazilian notation, signs it by tipoAjustePontos
	 * (C credits, any other value debits), then either inserts a new account with that amount or
	 * applies it to the existing one, and logs an AJUSTADO movement with valorTransacao 0 and no
	 * sale.
	 */
	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public Model ajustarPontos(Model params) {
		
		ClienteFidelidadeDTO pontosCliente = consultarSaldoPontosCliente(getClienteDaTransacao(params), true);
		
		// Drops thousands dots, then turns the decimal comma into a dot: "1.234,50" becomes
		// "1234.50" and "1.500" becomes "1500".
		params.put("pontos", params.getString("pontos").replace(".", "").replace(",", "."));
		
		// Decided by balance, not by account existence: a zero or negative local balance inserts a
		// new account under a fresh idPontos even if one already exists.
		if (NumberUtils.eMenorOuIgual(pontosCliente.getTotalPontos(), BigDecimal.ZERO)) {
			String idPonto = UUIDUtils.newUUIDFromDate();
			params.put("idPontos", idPonto);
			// tipoAjustePontos must be present, since equals is called on it.
			if (params.getString("tipoAjustePontos").equals("C")) {
				params.put("pontos", NumberUtils.getBigDecimal(params, "pontos"));
			} else {
				params.put("pontos", NumberUtils.getBigDecimal(params, "pontos").negate());
			}
			
			inserirPontos(params);
			
			params.put("valorTransacao", 0);
			params.put("tipo", AJUSTADO);
			params.put("idLancamentoVenda", null);
			
			inserirMovimentacaoPontos(params);
		} else {
			
			params.put("idPontos", pontosCliente.getIdPontos());
			
			if (params.getString("tipoAjustePontos").equals("C")) {
				params.put("pontos", NumberUtils.getBigDecimal(params, "pontos"));
			} else {
				params.put("pontos", NumberUtils.getBigDecimal(params, "pontos").negate());
			}
			
			atualizarPontos(params);

			params.put("valorTransacao", 0);
			params.put("tipo", AJUSTADO);
			params.put("idLancamentoVenda", null);

			inserirMovimentacaoPontos(params);
		}
		
		return new Model();
	}

	/**
	 * Refused on a mirror server. For each loyalty sale in the day range it re-runs the offer
	 * engine and reconciles the stored GERADO and CANCELADO movements with the new accrual:
	 * adjusting a changed amount, adding missing points, recording a cancellation once, or
	 * deleting both when the sale no longer accrues.
	 */
	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public Model recalcularPontos(Model params) {

		if (parametrosBs.isServidorEspelho()) {
			throw new PCFException(ModelError.GENERAL, "Recálculo de pontuação somente no servidor concentrador!");
		}
		
		LoggerHelper.info(getClass(), "Inicio do Recalculo de pontos fidelidade...");
		
		// Time is stripped so the range covers whole days. params is cleared and reused as scratch
		// inside the loop, so these dates serve only the sale search and the caller's map ends
		// holding the last scratch values.
		params.put("dataInicial", DateUtils.obterDataSemHora(params.getDate("dataInicial")));
		params.put("dataFinal", DateUtils.obterDataSemHora(params.getDate("dataFinal")));
		
		ListModel vendas = new ListModel();
		
		if (parametrosBs.isWinthor()) {
			vendas = vendaWinthorBs.buscaVendasWinthor(params);
		} else if (parametrosBs.isWelmerenPDV()) {
			vendas = vendaBackofficeBs.buscaVendasBackoffice(params);
		}
		
		// A source system that is neither Winthor nor WELMEREN PDV leaves the list empty and ends
		// here with an exception.
		if (vendas == null || vendas.isEmpty()) {
			throw new IllegalArgumentException("Nenhuma venda encontrada para o recálculo.");
		}
		
		for (Model venda : vendas) {
			// Each sale row must carry its engine JSON under dadosMotorOferta; getCliente() must
			// be non-null for the loyalty check.
			VendaDTO jsonVenda = JsonUtils.toClass(venda.getString("dadosMotorOferta"), VendaDTO.class);
			
			Boolean clienteFidelidade = jsonVenda.getCliente().isClienteFidelidade();
			if(!clienteFidelidade){
				continue;
			}
			
			Date dataVenda = DateUtils.toDateBR(jsonVenda.getData());
			// Clears the stored alterations and marks the sale as a recalculation dated on its own
			// sale day before it is processed again.
			jsonVenda.setAlteracoes(new AlteracaoVendaDTO());
			jsonVenda.setDataRecalculoPontosFidelidade(dataVenda);
			jsonVenda.setRecalculoPontos(true);
			
			VendaDTO vendaProcessada = processadorVendaBs.processarVenda(jsonVenda);
			
			Model movimentacaoPontos = null;

			AlteracaoVendaDTO alteracoes = vendaProcessada.getAlteracoes();
			if (alteracoes != null && NumberUtils.eMaiorQueZero(alteracoes.getQuantidadePontosAcumulados())) {
				BigDecimal totalPontosAcumuladosVenda = alteracoes.getQuantidadePontosAcumulados();
				params.clear();
				params.put("tipo", GERADO);
				params.put("idLancamentoVenda", jsonVenda.getIdentificadorVenda());
				movimentacaoPontos = consultarMovimentacaoPontosVenda(params);
				
				if (movimentacaoPontos != null && !movimentacaoPontos.isEmpty()) {
					// Example: new accrual 120 against a stored GERADO of 100 gives 20; the
					// account gets +20 and the movement is rewritten to 120. This happens only
					// when the difference is nonzero and cancelado is "N", which must be non-null.
					BigDecimal diferencaCalculo = totalPontosAcumuladosVenda.subtract(movimentacaoPontos.getBigDecimal("pontos"));
					
					if(diferencaCalculo.compareTo(BigDecimal.ZERO) != 0 && venda.getString("cancelado").equals("N")){
					
						LoggerHelper.info(getClass(), "Atualizando pontuacao do calculo anterior...");
						
						params.clear();
						params.put("idPontos", movimentacaoPontos.getString("idPontos"));
						params.put("pontos", diferencaCalculo);
						
						atualizarPontos(params);
						
						params.put("pontos", totalPontosAcumuladosVenda);
						params.put("idPontosMovimentacao", movimentacaoPontos.getString("idPontosMovimentacao"));
						
						atualizaPontosMovimentacao(params);
					}
				} else {
					LoggerHelper.info(getClass(), "Incluindo pontos nao gerados durante a venda");
					// Passes true so the already processed sale is not run through the engine
					// again; the points enter as a PENDENTE movement through acumularPontosVenda,
					// not as GERADO.
					acumularPontosVenda(vendaProcessada, true);
				}
				
				
				// Cancelled sales get one CANCELADO movement at most: it is written only when none
				// exists and the local balance is positive, debiting the newly computed accrual.
				// Example: accrual 120 applies -120 to the account and logs -120 with the payment
				// total as valorTransacao.
				if(venda.getString("cancelado").equals("S")){
					
					LoggerHelper.info(getClass(), "Venda cancelada!");
					
					params.clear();
					params.put("tipo", CANCELADO);
					params.put("idLancamentoVenda", jsonVenda.getIdentificadorVenda());
					
					movimentacaoPontos = consultarMovimentacaoPontosVenda(params);
					
					if(movimentacaoPontos == null || movimentacaoPontos.isEmpty()) {
						LoggerHelper.info(getClass(), "Inserindo movimentacao de cancelamento...");
						
						// Added so getClienteDaTransacao can read the customer from the same
						// scratch model.
						params.put("codigoCliente", jsonVenda.getCliente().getIdCliente());
						params.put("cpfCnpj", jsonVenda.getCliente().getCpfCnpj());
						
						ClienteFidelidadeDTO pontosClienteLocal = consultarSaldoPontosCliente(getClienteDaTransacao(params), true);
						
						if (NumberUtils.eMaiorQueZero(pontosClienteLocal.getTotalPontos())) {
							// Cleared again, so the inserted row carries only idPontos, pontos and
							// the keys set below, without codigoCaixa.
							params.clear();
							params.put("idPontos", pontosClienteLocal.getIdPontos());
							params.put("pontos", totalPontosAcumuladosVenda.negate());
							
							atualizarPontos(params);
							
							params.put("valorTransacao", totalVenda(jsonVenda));
							params.put("tipo", CANCELADO);
							params.put("idLancamentoVenda", jsonVenda.getIdentificadorVenda());
							params.put("idPontosMovimentacao", UUIDUtils.newUUIDFromDate());
							
							inserirMovimentacaoPontos(params);
							
						}
					}
				}
				
			} else {
				
				// The sale no longer accrues: any GERADO and CANCELADO rows are deleted through
				// excluiMovimentacaoVenda, which also applies each row's negated points. Example:
				// GERADO +100 takes 100 off the account; CANCELADO -100 puts 100 back.
				LoggerHelper.info(getClass(), "Venda '" + jsonVenda.getIdentificadorVenda() + "' não pontua");
				LoggerHelper.info(getClass(), "Excluindo movimentacao de pontos do cliente");
				
				params.clear();
				params.put("tipo", GERADO);
				params.put("idLancamentoVenda", jsonVenda.getIdentificadorVenda());
				movimentacaoPontos = consultarMovimentacaoPontosVenda(params);
				
				if (movimentacaoPontos != null && !movimentacaoPontos.isEmpty()) {
					params.put("idPontos", movimentacaoPontos.getString("idPontos"));
					params.put("pontos", movimentacaoPontos.getBigDecimal("pontos").negate());
					params.put("idPontosMovimentacao", movimentacaoPontos.getString("idPontosMovimentacao"));
					
					excluiMovimentacaoVenda(params);
				}
				
				params.clear();
				params.put("tipo", CANCELADO);
				params.put("idLancamentoVenda", jsonVenda.getIdentificadorVenda());
				movimentacaoPontos = consultarMovimentacaoPontosVenda(params);
				
				if (movimentacaoPontos != null && !movimentacaoPontos.isEmpty()) {
					params.put("idPontos", movimentacaoPontos.getString("idPontos"));
					params.put("pontos", movimentacaoPontos.getBigDecimal("pontos").negate());
					params.put("idPontosMovimentacao", movimentacaoPontos.getString("idPontosMovimentacao"));
					
					excluiMovimentacaoVenda(params);
				}
			}
		}
		
		LoggerHelper.info(getClass(), "Fim do Recalculo de pontos fidelidade...");
		
		return new Model();
	}
	
	/**
	 * Rewrites the points of the movement identified by idPontosMovimentacao.
	 */
	private Boolean atualizaPontosMovimentacao(Model params) {
		return execute("atualiza-pontos-movimentacao-por-id.sql", params);
	}
	
	/**
	 * Single-row lookup using the keys in params; callers set idLancamentoVenda and tipo, and
	 * cancelarPontuacao also sends codigoCaixa.
	 */
	private Model consultarMovimentacaoPontosVenda(Model params) {
		return query("consulta-movimentacao-por-idlancamento.sql", params);
	}
	
	/**
	 * Deletes the movement and then applies params' pontos to the account; returns true whatever
	 * the two SQL calls return.
	 */
	private Boolean excluiMovimentacaoVenda(Model params) {
		execute("exclui-movimentacao-pontos-venda.sql", params);
		atualizarPontos(params);
		return true;
	}
	
	/**
	 * Maps each row to an offer with Brazilian-format dates, counts kept as strings and products
	 * expanded with descriptions; a null or empty result gives an empty list.
	 */
	public ListModel consultarOfertasTrocaPontos(Model params) {
		
		ListModel consulta = list("consultar-ofertas-trocapontos.sql", params);
		
		ListModel ofertas = new ListModel();

		if(consulta != null && !consulta.isEmpty()){
			for (Model ofe : consulta) {

				Model oferta = new Model();
				oferta.put("idOferta", ofe.getString("idOferta"));
				oferta.put("codigo", ofe.getString("codigo"));
				oferta.put("descricao", ofe.getString("descricao"));
				oferta.put("dataInicial", DateUtils.formatarDataBR(ofe.getDate("dataInicial")));
				oferta.put("dataFinal",  DateUtils.formatarDataBR(ofe.getDate("dataFinal")));
				oferta.put("horaInicial", ofe.getString("horaInicial"));
				oferta.put("horaFinal", ofe.getString("horaFinal"));
				oferta.put("quantidadePontos", ofe.getString("quantidadePontos"));
				oferta.put("quantidadeLimiteResgate", ofe.getString("quantidadeLimiteResgate"));
				oferta.put("produtos", extrairIdProdutos(ofe.getString("produtosAgg")));

				ofertas.add(oferta);
			}
		}

		return ofertas;
	}

	/**
	 * Splits the comma-separated codes and looks each one up in the active source system. Only the
	 * first match gives the description. When neither Winthor nor WELMEREN PDV is active, every code
	 * is skipped. A null string throws.
	 */
	private ListModel extrairIdProdutos(String idProdutosStr)  {

		ListModel idProdutos = new ListModel();
		// One params model is reused; filtroPesquisa is overwritten for each code.
		Model params = new Model();

		// Example: "10,20" yields two products. Codes are not trimmed, so "10, 20" searches for "
		// 20".
		String[] arrayProdutos = idProdutosStr.split(",");
		for(String idp: arrayProdutos){

			Model produto = new Model();
			produto.put("codigoProduto",idp);
			params.put("filtroPesquisa",idp);
			ListModel produtoBD; 
			if(parametrosBs.isWinthor()){
				produtoBD = produtoWinthorBs.pesquisarProdutosPorCodigoOuCodigosBarras(params);
			}else if(parametrosBs.isWelmerenPDV()){
				produtoBD = produtoBackofficeBs.pesquisarProdutosPorCodigoOuCodigosBarras(params);
			}else{
				continue;
			}
			
			if(produtoBD != null && !produtoBD.isEmpty()){
				produto.put("descricaoProduto", produtoBD.get(0).getString("descricao"));
			}else{
				produto.put("descricaoProduto", "Produto não encontrado!");
			}
			idProdutos.add(produto);
		}

		return idProdutos;
	}
	
	/**
	 * Requires a non-empty cliente and at least one offer whose checkBox is true, otherwise it
	 * throws IllegalArgumentException; on success ofertas is replaced by the checked offers only.
	 */
	private void validaGeracaoRelTrocaPontos(Model params) {
		Model cliente = params.getModel("cliente");
		if(cliente != null && !cliente.isEmpty()){
			ListModel listaOfertas = params.getListModel("ofertas");
			if(listaOfertas != null && !listaOfertas.isEmpty()){
				
				ListModel ofertasChecked = new ListModel();
				for (Model model : listaOfertas) {
					if(model.getBoolean("checkBox")){
						ofertasChecked.add(model);
					}
				}
				
				if(ofertasChecked.isEmpty()){
					throw new IllegalArgumentException("Nenhuma oferta selecionada!");
				}
				
				params.put("ofertas", ofertasChecked);
				
			}else{
				throw new IllegalArgumentException("Nenhuma oferta selecionada!");
			}
		}else{
			throw new IllegalArgumentException("Favor informar o cliente!");
		}
		
	}

	/**
	 * Next voucher number from SQL, read from the "codigo" column.
	 */
	private String getProximoCodigoBarras() {
		Model model = query("proximo-codigobarras-trocapontos.sql");
		return model.getString("codigo");
	}

	private boolean insereDadosImpressaoTrocaPontos(Model params) {
		return execute("inserir-dados-impressao-trocapontos.sql", params);
	}

	/**
	 * Every offer of one voucher shares a single barcode number. Row ids come from
	 * UUIDUtils.newUUIDFromDate with a counter 0, 1, 2… as its argument, and any failed insert
	 * stops the loop with a PCFException.
	 */
	private String salvarDadosImpressaoTrocaPontos(ListModel ofertas) {
		String codigoBarras = getProximoCodigoBarras();

		Long cont = 0L;
		for (Model model : ofertas) {

			Model params = new Model();
			String id = UUIDUtils.newUUIDFromDate(cont.toString());
			cont++;

			params.put("id", id);
			params.put("idOferta", model.getString("idOferta"));
			params.put("codigoBarras", codigoBarras);
			params.put("quantidadeResgate", model.getString("quantidadeResgate"));

			if(!insereDadosImpressaoTrocaPontos(params)){
				throw new PCFException(ModelError.GENERAL, ERRO_AO_INCLUIR_DADOS_DA_IMPRESSÃO_VERIFICAR_NO_SUPORTE);
			}
		}

		// Padded to 12 digits, then the EAN-13 check digit from barcode4j is appended: "123"
		// becomes "000000000123" plus one digit, 13 characters. leftPad does not cut a longer
		// number.
		codigoBarras = StringUtils.leftPad(codigoBarras,12,"0");
		codigoBarras = codigoBarras + EAN13LogicImpl.calcChecksum(codigoBarras);

		return codigoBarras;
	}

	/**
	 * Validates the selection, reads the non-local balance and saves the voucher rows, then checks
	 * each offer's limit and the running total against the balance while building report fields.
	 * The rows are written before those checks, so a check failure throws inside this
	 * transactional method after the inserts. Returns the registered report file name.
	 */
	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public String gerarRelatorioOfertasTrocaPontos(Model dadosRelatorio) {

		validaGeracaoRelTrocaPontos(dadosRelatorio);

		Model cliente = dadosRelatorio.getModel("cliente");
		ClienteFidelidadeDTO saldoCliente = consultarSaldoPontosCliente(getClienteDaTransacao(cliente));
		String clienteStr = cliente.getString("codigoCliente") + " - " + cliente.getString("nome");
		dadosRelatorio.put("cliente", clienteStr);

		// A null balance counts as 0 for both the display and the sufficiency check.
		BigDecimal bigSaldoPontos = saldoCliente.getTotalPontos() != null ? saldoCliente.getTotalPontos() : BigDecimal.ZERO;
		dadosRelatorio.put("saldoPontos", NumberUtils.getFormattedCom2Casas(bigSaldoPontos));

		dadosRelatorio.put("dtemissao", DateUtils.formatarDataHoraBR(new Date()));

		ListModel listaOfertas = dadosRelatorio.getListModel("ofertas");
		String codigoBarras = salvarDadosImpressaoTrocaPontos(listaOfertas);
		
		ListModel produtos = null;
		BigDecimal totalPontosResgate = BigDecimal.ZERO;
		String produtosStr = "";
		
		for (Model oferta : listaOfertas) {

			// Running total, checked after each offer. Example: offers of 50×2 and 30×1 against a
			// balance of 120 pass at 100, then throw at 130.
			totalPontosResgate = totalPontosResgate.add(oferta.getBigDecimal("quantidadePontos").multiply(oferta.getBigDecimal("quantidadeResgate")));
			
			produtos = oferta.getListModel("produtos");
			produtosStr = "";
			
			// produtos must be non-null; entries are joined as "code - description" lines
			// separated by newlines.
			for (Model prod : produtos) {
				if(!produtosStr.equals("")){
					produtosStr = produtosStr.concat("\n");
				}
				
				produtosStr = produtosStr.concat(prod.getString("codigoProduto").concat(" - ")
												 .concat(prod.getString("descricaoProduto")));
			}
			
			oferta.put("produtosStr", produtosStr);
			// substring(0, 5) keeps HH:mm from HH:mm:ss; a missing time prints as empty text.
			oferta.put("horaInicial", oferta.getString("horaInicial") == null?"":oferta.getString("horaInicial").substring(0, 5));
			oferta.put("horaFinal", oferta.getString("horaFinal") == null?"":oferta.getString("horaFinal").substring(0, 5));
			// Must run before quantidadePontos is overwritten with its formatted text on the next
			// line.
			oferta.put("totalPontos", NumberUtils.getFormattedCom2Casas(oferta.getBigDecimal("quantidadePontos").multiply(oferta.getBigDecimal("quantidadeResgate"))));
			oferta.put("quantidadePontos", NumberUtils.getFormattedCom2Casas(oferta.getBigDecimal("quantidadePontos")));

			// Compares the requested count with the offer limit; quantidadeLimiteResgate must be
			// present.
			if(oferta.getBigDecimal("quantidadeResgate").compareTo(oferta.getBigDecimal("quantidadeLimiteResgate")) > 0){
				StringBuilder msg = new StringBuilder();
				msg.append("Quantidade a resgatar maior que a quantidade limite na oferta:");
				msg.append("<br>");
				msg.append(oferta.getString("codigo"));
				msg.append(" - ");
				msg.append(oferta.getString("descricao"));
				throw new IllegalArgumentException(msg.toString());
			}
			
			if(totalPontosResgate.compareTo(bigSaldoPontos) > 0){
				throw new IllegalArgumentException("Saldo insuficiente para atender as ofertas selecionadas!");
			}
		}

		dadosRelatorio.put("pontosResgate", NumberUtils.getFormattedCom2Casas(totalPontosResgate));

		dadosRelatorio.put("listaOfertas", listaOfertas);
		dadosRelatorio.put("codigoBarras", codigoBarras);



		String nomeArquivo = ImpressoraUtils.getNomeArquivoOfertaTrocaPontos();
		File relatorio = impressoraBs.gerarRelatorioOfertasTrocaPontos(dadosRelatorio, "listaOfertas");

		impressoraBs.addFile(nomeArquivo, relatorio);

		return nomeArquivo;
	}

	/**
	 * The concentrator stores the customer with local SQL, other servers forward to the
	 * concentrator; the result is not inspected and an empty Model is returned.
	 */
	public Model cadastrarClienteFidelidade(Model params) {
		if (parametrosBs.isServidorConcentrador()) {
			execute("cadastra-cliente-fidelidade.sql", params);
		} else {
			concentradorRest.cadastrarClienteFidelidade(params);
		}
		return new Model();
	}

	/**
	 * Validates and strips the document, then formats it before querying locally or remotely.
	 */
	public Model consultaClienteFidelidade(Model params) {

		validaParamsConsultaClienteFidelidade(params);

		params.put("cpfCnpj", formatarDadosCpfOuCnpj(params.getString("cpfCnpj")));

		if (parametrosBs.isServidorConcentrador()) {
			return query("consulta-cliente-fidelidade.sql", params);
		} else {
			return concentradorRest.consultaClienteFidelidade(params);
		}
	}

	/**
	 * Both keys must be present and at least one filled. cpfCnpj is trimmed and loses dots,
	 * slashes and hyphens, so "1.2/3-4" becomes "1234". codigoCliente is not trimmed, so
	 * whitespace counts as filled.
	 */
	private void validaParamsConsultaClienteFidelidade(Model params) {
		if(params.containsKey("cpfCnpj") && params.containsKey("codigoCliente")){
			if((params.getString("cpfCnpj") == null || params.getString("cpfCnpj").trim().isEmpty()) && (params.getString("codigoCliente") == null || params.getString("codigoCliente").isEmpty())){
				throw new PCFException(ModelError.GENERAL, "Valores para as chaves codigoCliente e/ou cpfCnpj devem ser informados!");
			}else if(params.getString("cpfCnpj") != null){
				params.put("cpfCnpj", params.getString("cpfCnpj").trim().replace(".", "").replace("/", "").replace("-", ""));
			}
		}else{
			throw new PCFException(ModelError.GENERAL, "Json deve conter as chaves codigoCliente e cpfCnpj, com ao menos uma preenchida!");
		}
	}
	
	/**
	 * Same mapping as consultarOfertasTrocaPontos, plus excluido and the saved quantidadeResgate
	 * cut to an integer: 2.9 becomes 2. A null quantidadeResgate throws.
	 */
	public ListModel dadosImpressaoTrocaPontos(Model params) {

		ListModel consulta = list("consulta-dados-impressao-trocapontos.sql", params);

		ListModel ofertas = new ListModel();

		if(consulta != null && !consulta.isEmpty()){
			for (Model ofe : consulta) {

				Model oferta = new Model();
				oferta.put("idOferta", ofe.getString("idOferta"));
				oferta.put("codigo", ofe.getString("codigo"));
				oferta.put("descricao", ofe.getString("descricao"));
				oferta.put("excluido", ofe.getString("excluido"));
				oferta.put("dataInicial", DateUtils.formatarDataBR(ofe.getDate("dataInicial")));
				oferta.put("dataFinal",  DateUtils.formatarDataBR(ofe.getDate("dataFinal")));
				oferta.put("horaInicial", ofe.getString("horaInicial"));
				oferta.put("horaFinal", ofe.getString("horaFinal"));
				oferta.put("quantidadePontos", ofe.getString("quantidadePontos"));
				oferta.put("quantidadeResgate", ofe.getBigDecimal("quantidadeResgate").toBigInteger());
				oferta.put("quantidadeLimiteResgate", ofe.getString("quantidadeLimiteResgate"));
				oferta.put("produtos", extrairIdProdutos(ofe.getString("produtosAgg")));



				ofertas.add(oferta);
			}
		}

		return ofertas;

	}

	private String formatarDadosCpfOuCnpj(String cpfCnpj){
		return formatarDados.formatarCpfOuCnpj(cpfCnpj);
	}


	/**
	 * Walks the sale's point movements: each ACUMULADO entry runs the pending-accrual step for the
	 * whole sale, so two such entries run it twice; each UTILIZADO entry records that use; other
	 * types are ignored.
	 */
	public void salvarPontos(VendaDTO venda) {
		List<MovimentaCaoPontoDTO> movimentacaoPontos = venda.getPontos().getMovimentacao();

		for (MovimentaCaoPontoDTO ponto : movimentacaoPontos) {

			if (ponto.getTipo() == TipoOperacaoPonto.ACUMULADO) {
				atualizarPontosAcumulados(venda);
			} else if (ponto.getTipo() == TipoOperacaoPonto.UTILIZADO) {
				atualizarPontosUtilizados(venda,ponto);
			}
		}
	}


	/**
	 * Finds the sale's pending movement for this register locally, passes it to
	 * atualiza-acumulo-pontos-pendente.sql, then applies its points to the account. No pending row
	 * means no change.
	 */
	private void atualizarPontosAcumulados(VendaDTO venda) {

		Model params = Models.newModel();
		params.put("idLancamentoVenda", venda.getIdentificadorVenda());
		params.put("codigoCaixa", venda.getNumeroCaixa());
		params.put("tipo", PENDENTE);

		Model movimentacao = consultarMovimentacaoPontosClientePorId(params, true);
		if (ValidatorUtils.notEmpty(movimentacao)) {
			execute("atualiza-acumulo-pontos-pendente.sql", movimentacao);

			Model atualizarPontos = new Model();
			atualizarPontos.put("idPontos", movimentacao.getString("idPontos"));
			atualizarPontos.put("pontos", movimentacao.getBigDecimal("pontos"));
			atualizarPontos(atualizarPontos);
		}
	}

	/**
	 * Records a point use: money value times the rate, negated. Example: 5.00 at rate 10 gives
	 * -50.00. Without a positive local balance a new account starts at that negative amount;
	 * otherwise the existing account is debited. Both paths log a UTILIZADO movement whose
	 * valorTransacao is the sale's payment total, not the points value.
	 */
	private void atualizarPontosUtilizados(VendaDTO venda, MovimentaCaoPontoDTO ponto) {
		ClienteFidelidadeDTO clienteDaTransacao = new ClienteFidelidadeDTO();
		clienteDaTransacao.setCodigoCliente(venda.getCliente().getIdCliente());
		clienteDaTransacao.setCpfCnpj(formatarDadosCpfOuCnpj(venda.getCliente().getCpfCnpj()));

		ClienteFidelidadeDTO pontosClienteLocal = consultarSaldoPontosCliente(clienteDaTransacao, true);
		
		// Checked after the balance read, so that query still runs for a zero value.
		if(NumberUtils.eIgualAZero(ponto.getValor())){
			return;
		}
		
		BigDecimal totalPontosUtilizadosVenda = converterDinheiroParaPontos(ponto.getValor()).negate();
		if (NumberUtils.eMenorOuIgual(pontosClienteLocal.getTotalPontos(), BigDecimal.ZERO)) {
			String idPonto = UUIDUtils.newUUIDFromDate();
			Model params = new Model();
			params.put("idPontos", idPonto);
			params.put("pontos", totalPontosUtilizadosVenda);
			params.put("codigoCliente", clienteDaTransacao.getCodigoCliente());
			params.put("cpfCnpj", clienteDaTransacao.getCpfCnpj());
			inserirPontos(params);
			
			params.put("idPontosMovimentacao", UUIDUtils.newUUIDFromDate());
			params.put("valorTransacao", totalVenda(venda));
			params.put("tipo", UTILIZADO);
			params.put("idLancamentoVenda", venda.getIdentificadorVenda());
			params.put("codigoCaixa", venda.getNumeroCaixa());
			inserirMovimentacaoPontos(params);
		}else{
			Model params = new Model();
			params.put("idPontos", pontosClienteLocal.getIdPontos());
			params.put("pontos", totalPontosUtilizadosVenda);
			params.put("codigoCliente", clienteDaTransacao.getCodigoCliente());
			params.put("cpfCnpj", clienteDaTransacao.getCpfCnpj());
			atualizarPontos(params);

			params.put("idPontosMovimentacao", UUIDUtils.newUUIDFromDate());
			params.put("valorTransacao", totalVenda(venda));
			params.put("tipo", UTILIZADO);
			params.put("idLancamentoVenda", venda.getIdentificadorVenda());
			params.put("codigoCaixa", venda.getNumeroCaixa());
			inserirMovimentacaoPontos(params);
		}
	}
	
	/**
	 * Two independent reversals, each written only if its counterpart is absent so repeat calls do
	 * not apply twice. A GERADO movement gets a CANCELADO twin with negated points; a UTILIZADO
	 * movement gets an ESTORNO with points made non-negative. Example: GERADO +100 applies -100;
	 * UTILIZADO -50 applies +50.
	 */
	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public void cancelarPontuacao(VendaDTO venda){
	
		Model movimentacaoPontos, movimentacaoPontosCanc, params; 
		
		 params = new Model();
		params.put("idLancamentoVenda", venda.getIdentificadorVenda());
		params.put("codigoCaixa", venda.getNumeroCaixa());
		params.put("tipo", GERADO);
		
		movimentacaoPontos = consultarMovimentacaoPontosVenda(params);
		
		if(movimentacaoPontos != null && !movimentacaoPontos.isEmpty()) {
			// Only tipo changes for the existence check, so idLancamentoVenda and codigoCaixa also
			// end up in the inserted CANCELADO row.
			params.put("tipo", CANCELADO);

			movimentacaoPontosCanc = consultarMovimentacaoPontosVenda(params);
			
			if(movimentacaoPontosCanc == null || movimentacaoPontosCanc.isEmpty()) {
				params.put("idPontos", movimentacaoPontos.getString("idPontos"));
				params.put("pontos", movimentacaoPontos.getBigDecimal("pontos").negate());
				atualizarPontos(params);
				
				params.put("valorTransacao", movimentacaoPontos.getBigDecimal("valorTransacao"));
				params.put("tipo", CANCELADO);
				params.put("idPontosMovimentacao", UUIDUtils.newUUIDFromDate());
				inserirMovimentacaoPontos(params);
			}
		}
		
		// A fresh model keeps keys from the first part out of the second lookup and insert.
		params = new Model();
		params.put("idLancamentoVenda", venda.getIdentificadorVenda());
		params.put("codigoCaixa", venda.getNumeroCaixa());
		params.put("tipo", UTILIZADO);
		
		movimentacaoPontos = consultarMovimentacaoPontosVenda(params);
		
		if(movimentacaoPontos != null && !movimentacaoPontos.isEmpty()) {
			params.put("tipo", "ESTORNO");
			movimentacaoPontosCanc = consultarMovimentacaoPontosVenda(params);
			
			if(movimentacaoPontosCanc == null || movimentacaoPontosCanc.isEmpty()) {
				
				BigDecimal pontos = movimentacaoPontos.getBigDecimal("pontos");
				// Zero or negative points are negated and positive ones kept, so the credit
				// applied is never negative.
				if(NumberUtils.eMenorOuIgualZero(pontos)){
					pontos = pontos.negate();
				}
				
				params.put("idPontos", movimentacaoPontos.getString("idPontos"));
				params.put("pontos", pontos);
				atualizarPontos(params);
				
				params.put("valorTransacao", movimentacaoPontos.getBigDecimal("valorTransacao"));
				params.put("tipo", "ESTORNO");
				params.put("idPontosMovimentacao", UUIDUtils.newUUIDFromDate());
				inserirMovimentacaoPontos(params);
			}
		}
	}

}
