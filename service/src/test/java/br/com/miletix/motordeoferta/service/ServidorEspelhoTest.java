/*
 * Runs two instances of the service on loopback and checks the traffic between them. One is a
 * mirror, started as a separate Java process with its own engine database. The other is a
 * concentrator, served over HTTP from this test's Spring context. @BeforeAll creates the mirror's
 * database and launches the process. The first @BeforeEach starts the concentrator, waits for the
 * mirror to answer and points each side at the other; every @BeforeEach then resets the
 * concentrator's parameters and registers company 91's mirror again. Tests call the mirror through
 * espelho/espelhoBruto and the concentrator through post/postModel, compare both databases, and
 * share the static ports, process and server until @AfterAll releases them.
 */
package br.com.miletix.motordeoferta.service;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.motordeoferta.domain.motordeofertas.sincronizacao.SincronizacaoBs;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Two instances on loopback: this test's context is the concentrator, served over HTTP, and a
 * mirror runs in a second JVM (SegundaInstancia) on its own engine database.
 */
class ServidorEspelhoTest extends ServicoTeste {

	/**
	 * Name of the mirror's engine database: the concentrator's name with a suffix. recriarBanco
	 * receives it before the mirror process starts.
	 */
	private static final String BANCO_ESPELHO = BANCO + "_espelho";
	/**
	 * Connection settings written with single quotes, which are turned into double quotes before
	 * sending; the %s takes the database name, BANCO_ESPELHO for the mirror's engine and
	 * BACKOFFICE for the concentrator's back-office source.
	 */
	private static final String CONEXAO = "{'config.host':'" + HOST + "','config.porta':'5432','config.usuario':'postgres','config.senha':'postgres',"
			+ "'config.banco.dados':'%s'}";
	private static final ObjectMapper JSON = new ObjectMapper();
	private static final HttpClient HTTP = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

	private static int portaEspelho;
	private static int portaConcentrador;
	private static Process espelho;
	/**
	 * Wall-clock millis at which the mirror first answered in aguardarEspelho; the sale test times
	 * its steps against the mirror's own one-minute run counted from this moment.
	 */
	private static long espelhoIniciado;
	private static Server concentrador;

	/**
	 * Injected so a test can run the periodic synchronization directly rather than wait for its
	 * timer.
	 */
	@Autowired
	private SincronizacaoBs sincronizacaoBs;

	@BeforeAll
	static void iniciarEspelho() throws IOException {
		recriarBanco(BANCO_ESPELHO);
		// The mirror reads its configuration from an "espelho" folder under this JVM's
		// motordeoferta.config directory, so the two instances keep separate config files; mkdirs
		// does nothing if the folder exists.
		File pasta = new File(System.getProperty("motordeoferta.config"), "espelho");
		pasta.mkdirs();
		portaEspelho = portaLivre();
		// Uses the same java binary and classpath as this JVM, with SegundaInstancia as main class
		// and the port as argument; stdout and stderr both go to espelho.log in that folder.
		espelho = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dmotordeoferta.config=" + pasta + "/", SegundaInstancia.class.getName(), String.valueOf(portaEspelho))
				.redirectErrorStream(true).redirectOutput(new File(pasta, "espelho.log")).start();
	}

	/**
	 * Stops the mirror before the concentrator, then deletes the mirror-server rows that the tests
	 * registered for companies 91 and 92.
	 */
	@AfterAll
	static void pararEspelho() throws Exception {
		espelho.destroy();
		// Blocks until the child has exited, so its port is free before the concentrator stops.
		espelho.waitFor();
		// Still null if the first @BeforeEach failed before starting it.
		if (concentrador != null) {
			concentrador.stop();
		}
		banco(BANCO).update("delete from servidoresespelho where idempresa in ('91', '92')");
	}

	/**
	 * The block runs once; the calls after it run before every test and reset the concentrator
	 * parameters that tests change, such as INTERVALO_SINCRONIZACAO.
	 */
	@BeforeEach
	void ligarInstancias() throws Exception {
		if (concentrador == null) {
			portaConcentrador = portaLivre();
			// Serves this test's context on the new port; every later test reuses the same server.
			concentrador = SegundaInstancia.servir(portaConcentrador, contexto);
			// Waits up to about 90 s, since the child JVM boots in parallel and its routes can't
			// be reached before it listens.
			aguardarEspelho();
			// Points the mirror's engine at its own database, marks it as a mirror, then gives it
			// the concentrator's loopback address and port.
			espelhoBruto("configuracaoMotorDeOferta/salvarConfiguracao", String.format(CONEXAO, BANCO_ESPELHO));
			espelhoBruto("parametros/salvarTipoServidorEspelho", "{}");
			espelhoBruto("parametros/salvarParametros", concentradorEm(portaConcentrador));
			// The concentrator's back-office source is BACKOFFICE, the value the sync test later
			// expects to find on the mirror.
			post("parametros/salvarTipoFonteDadosWelmerenPDV", "{}");
			post("configuracaoDatasource/salvarConfiguracao", String.format(CONEXAO, BACKOFFICE));
		}
		post("parametros/salvarTipoServidorConcentrador", "{}");
		post("parametros/salvarTipoFonteDadosWelmerenPDV", "{}");
		post("parametros/salvarParametros", "{'UTILIZA_CRM_PROPZ':'N','UTILIZA_PROGRAMA_FIDELIDADE_ACUMULO_PONTOS':'S','EQUIVALENCIA_PONTOS_EM_REAIS':'10',"
				+ "'FINALIZADORAS_PROGRAMA_FIDELIDADE':[{'codigoFinalizadora':'1','quantidadePontos':'1'}],"
				+ concentradorEm(portaConcentrador).substring(1));
		// Registers company 91's mirror before every test, at the port the child process listens
		// on.
		post("servidorespelho/inserirServidorEspelho", servidor("91", portaEspelho));
	}

	@Test
	void concentradorEEspelhoTestamAConexaoUmComOOutro() throws IOException {
		// The live mirror gives retorno true; a fresh portaLivre port has nothing listening, so
		// the concentrator reports it cannot connect.
		assertEquals(true, postModel("servidorespelho/testarConexaoServidorEspelho", servidor("91", portaEspelho)).get("retorno"));
		assertEquals("Não foi possível estabelecer conexão com o servidor espelho.",
				erro(post("servidorespelho/testarConexaoServidorEspelho", servidor("91", portaLivre()))));

		String conexao = "{'endereco':'127.0.0.1','porta':'%s','contexto':'motordeoferta'}";
		// A successful check from the mirror answers an empty JSON object; the reverse direction
		// fails the same way on an unused port.
		assertEquals(Map.of(), espelho("parametros/testarConexaoServidorConcentrador", String.format(conexao, portaConcentrador)));
		assertEquals("Não foi possível estabelecer conexão com o servidor concentrador.",
				erro(espelho("parametros/testarConexaoServidorConcentrador", String.format(conexao, portaLivre()))));
	}

	@Test
	void sincronizarEmpresasLevaAoEspelhoAsOfertasDaEmpresaEAsConfiguracoes() throws IOException {
		// houveErro false means the wizard accepted both coupons for company 91.
		assertEquals(false, postModel("wizard/criarCupomDesconto", cupons("91", "E911", "E912")).get("houveErro"));
		// A successful company sync answers with no content.
		assertNull(post("sincronizacao/sincronizarEmpresas", "{'empresasSelecionadas':[{'idEmpresa':'91'}]}"));

		String cupons = "select idcupomdesconto::text from cuponsdesconto where codigo in ('E911', 'E912') order by codigo";
		// Each row pairs an offer with its requisite and benefit ids for the E91x coupon offers;
		// equal lists on both sides mean the mirror stored them under the same ids.
		String ofertas = "select o.idoferta || '/' || r.idrequisito || '/' || bo.idbeneficio from ofertas o join requisitosofertas ro using (idoferta)"
				+ " join requisitos r using (idrequisito) join beneficiosofertas bo using (idoferta) where r.descricao like '%cupom E91_ -%' order by 1";
		// Checked first so that two empty lists can't make the comparisons below pass.
		assertEquals(2, banco(BANCO_ESPELHO).queryForList(cupons, String.class).size());
		assertEquals(banco().queryForList(cupons, String.class), banco(BANCO_ESPELHO).queryForList(cupons, String.class));
		assertEquals(banco().queryForList(ofertas, String.class), banco(BANCO_ESPELHO).queryForList(ofertas, String.class));
		// A distinct result of only true means both coupons were flagged synchronized on the
		// concentrator.
		assertEquals(List.of(true), banco().queryForList("select distinct sincronizado from cuponsdesconto where codigo in ('E911', 'E912')", Boolean.class));

		Map<String, Object> parametros = espelho("parametros/consultarParametros", "{}");
		// The mirror keeps its own server type even though the concentrator's parameters were
		// copied across.
		assertEquals("ESPELHO", parametros.get("TIPO_SERVIDOR_MOTOR_OFERTAS"));
		assertEquals(postModel("parametros/consultarParametros", "{}").get("FINALIZADORAS_PROGRAMA_FIDELIDADE"), parametros.get("FINALIZADORAS_PROGRAMA_FIDELIDADE"));
		// The back-office source given to the concentrator in @BeforeEach now also shows on the
		// mirror.
		assertEquals(BACKOFFICE, espelho("configuracaoDatasource/obterConfiguracao", "{}").get("config.banco.dados"));

		// Company 93 has no registered mirror, so the sync is refused.
		assertTrue(erro(post("sincronizacao/sincronizarEmpresas", "{'empresasSelecionadas':[{'idEmpresa':'93'}]}"))
				.startsWith("Não foi encontrado servidor espelho para a empresa."));
	}

	@Test
	void sincronizacaoPeriodicaEnviaOQueMudouEMarcaComoSincronizado() throws IOException {
		// Company 92 gets a mirror at a port nothing listens on, so its coupon cannot be
		// delivered.
		post("servidorespelho/inserirServidorEspelho", servidor("92", portaLivre()));
		postModel("wizard/criarCupomDesconto", cupons("91", "E913"));
		postModel("wizard/criarCupomDesconto", cupons("92", "E921"));
		post("parametros/salvarParametros", "{'INTERVALO_SINCRONIZACAO':'1'}");

		// What the concentrator runs every INTERVALO_SINCRONIZACAO minutes.
		sincronizacaoBs.servicoSincronizacao();

		// Only company 91's E913 reached the mirror and only it is flagged sincronizado on the
		// concentrator; E921 stays unflagged.
		assertEquals(List.of("E913"), banco(BANCO_ESPELHO).queryForList("select codigo from cuponsdesconto where codigo in ('E913', 'E921')", String.class));
		assertEquals(List.of("E913"), banco().queryForList("select codigo from cuponsdesconto where codigo in ('E913', 'E921') and sincronizado", String.class));
		// The changed interval also reached the mirror, and the concentrator now reports both
		// parameters and data source as synchronized.
		assertEquals("1", espelho("parametros/consultarParametros", "{}").get("INTERVALO_SINCRONIZACAO"));
		assertTrue(parametrosBs.parametrosSincronizados());
		assertEquals("true", postModel("configuracaoDatasource/obterConfiguracao", "{}").get("sincronizado"));
	}

	@Test
	void espelhoRecebeCuponsRequisitosBeneficiosOfertasEConfiguracoes() throws IOException {
		// Pushes data straight into the mirror's sync routes without the concentrator; E942 is
		// sent without an idCupomDesconto.
		espelho("cupomDesconto/sincronizarCuponsDesconto", "[{'idCupomDesconto':'0b9b0000-0000-4000-8000-000000000941','codigo':'E941','situacao':'ATIVO',"
				+ "'dataInicio':'2030-01-01','dataValidade':'2030-02-01'},{'codigo':'E942','situacao':'INATIVO','dataInicio':'2030-01-01','dataValidade':'2030-02-01'}]");
		// requisito(n) appends the four-digit code to the id, so 9941 yields the id ending
		// 000000009941 that the offer below refers to.
		espelho("requisito/sincronizarRequisitos", "[" + requisito(9941) + "," + requisito(9942) + "]");
		espelho("beneficio/sincronizarBeneficios", "[{'idBeneficio':'0b9b0000-0000-4000-8000-00000000a941','codigo':9941,'descricao':'Benefício 9941',"
				+ "'percentualDesconto':10,'empresas':[{'idEmpresa':'94'}]}]");
		espelho("oferta/sincronizarOfertas", "[{'idOferta':'0b9b0000-0000-4000-8000-00000000b941','codigo':9941,'descricao':'Oferta 9941',"
				+ "'requisitos':[{'idRequisito':'0b9b0000-0000-4000-8000-000000009941'}],'beneficios':[{'idBeneficio':'0b9b0000-0000-4000-8000-00000000a941'}]}]");
		// Though the payload says CONCENTRADOR, the checks below show the mirror stays ESPELHO
		// while it stores INTERVALO_SINCRONIZACAO 7.
		espelho("configuracaoMotorDeOferta/sincronizarConfiguracoes", "{'TIPO_SERVIDOR_MOTOR_OFERTAS':'CONCENTRADOR','INTERVALO_SINCRONIZACAO':'7',"
				+ "'FINALIZADORAS_PROGRAMA_FIDELIDADE':{'finalizadora':[{'codigoFinalizadora':'4','quantidadePontos':'2'}]},'configuracaoBackOffice':{},'configuracaoWinthor':{}}");

		JdbcTemplate banco = banco(BANCO_ESPELHO);
		assertEquals(List.of("E941|ATIVO", "E942|INATIVO"), banco.queryForList("select codigo || '|' || situacao from cuponsdesconto where codigo like 'E94_' order by 1", String.class));
		// Both requisites are linked to company 94 through filiaisrequisitos, as their empresas
		// lists ask.
		assertEquals(List.of("9941|94", "9942|94"), banco.queryForList("select codigo || '|' || idempresa from requisitos join filiaisrequisitos using (idrequisito) where codigo > 9940 order by 1", String.class));
		assertEquals(List.of("9941|9941|9941"), banco.queryForList("select o.codigo || '|' || r.codigo || '|' || b.codigo from ofertas o join requisitosofertas using (idoferta)"
				+ " join requisitos r using (idrequisito) join beneficiosofertas bo using (idoferta) join beneficios b using (idbeneficio) where o.codigo = 9941", String.class));
		Map<String, Object> parametros = espelho("parametros/consultarParametros", "{}");
		assertEquals("ESPELHO", parametros.get("TIPO_SERVIDOR_MOTOR_OFERTAS"));
		assertEquals("7", parametros.get("INTERVALO_SINCRONIZACAO"));

		// A requisite or an offer the mirror can't store undoes the whole batch, and the answer says so.
		assertEquals("Não foi possível sincronizar os requisitos.", erro(espelho("requisito/sincronizarRequisitos",
				"[" + requisito(9943) + "," + requisito(9944).replace("2030-01-01", "01-xx-2030") + "]")));
		// Zero for both codes: 9944's date "01-xx-2030" can't be read, and the valid 9943 was
		// rolled back with it.
		assertEquals(0, banco.queryForObject("select count(*) from requisitos where codigo in (9943, 9944)", Integer.class));
		// Offer 9945 is valid and points to requisite 9942 stored above; 9946's id 'x' is not a
		// UUID.
		assertEquals("Não foi possível sincronizar as ofertas.", erro(espelho("oferta/sincronizarOfertas", "[{'idOferta':'0b9b0000-0000-4000-8000-00000000b945',"
				+ "'codigo':9945,'descricao':'Oferta 9945','requisitos':[{'idRequisito':'0b9b0000-0000-4000-8000-000000009942'}],'beneficios':[]},"
				+ "{'idOferta':'x','codigo':9946,'descricao':'Oferta 9946','requisitos':[],'beneficios':[]}]")));
		assertEquals(0, banco.queryForObject("select count(*) from ofertas where codigo in (9945, 9946)", Integer.class));
	}

	@Test
	void espelhoCadastraEConsultaClientesFidelidadeNoConcentrador() throws IOException {
		// Registrations made on the mirror land in the concentrator's clientesfidelidade, and the
		// mirror's own table stays empty.
		espelho("clienteFidelidade/cadastrarClienteFidelidade", "{'codigoCliente':'951','cpfCnpj':'111.444.777-35','nome':'Ana Lima'}");
		espelho("clienteFidelidade/cadastrarClienteFidelidade", "{'codigoCliente':'952','cpfCnpj':'39053344705','nome':'Rui Costa'}");
		assertEquals(List.of("Ana Lima", "Rui Costa"), banco().queryForList("select nome from clientesfidelidade where codigocliente in ('951', '952') order by 1", String.class));
		assertEquals(0, banco(BANCO_ESPELHO).queryForObject("select count(*) from clientesfidelidade", Integer.class));
		// A lookup with a formatted CPF and a blank code finds the customer whose CPF was sent as
		// digits only.
		assertEquals("Rui Costa", espelho("clienteFidelidade/consultaClienteFidelidade", "{'codigoCliente':'','cpfCnpj':'390.533.447-05'}").get("nome"));
		assertEquals("Valores para as chaves codigoCliente e/ou cpfCnpj devem ser informados!",
				erro(espelho("clienteFidelidade/consultaClienteFidelidade", "{'codigoCliente':'','cpfCnpj':''}")));

		// Credited on the concentrator with a decimal comma: '120,50' reads as 120.5, and the
		// mirror returns that figure from all three queries below.
		post("clienteFidelidade/ajustarPontos", "{'codigoCliente':'951','cpfCnpj':'11144477735','pontos':'120,50','tipoAjustePontos':'C'}");
		String cliente = "{'codigoCliente':'951','cpfCnpj':'11144477735'}";
		assertEquals(120.5, ((Number) espelho("clienteFidelidade/consultarSaldoPontosCliente", cliente).get("totalPontos")).doubleValue());
		assertEquals(120.5, ((Number) espelho("clienteFidelidade/consultarPontosSaldoPontos", cliente).get("saldoPontos")).doubleValue());
		// This route answers a JSON array, so espelhoBruto is used instead of the Map cast in
		// espelho.
		List<?> movimentos = (List<?>) espelhoBruto("clienteFidelidade/consultarMovimentacaoPontosCliente", cliente);
		assertEquals(List.of("AJUSTADO"), movimentos.stream().map(m -> ((Map<?, ?>) m).get("tipo")).toList());
	}

	@Test
	void espelhoObtemCodigoECriaCupomNoConcentrador() throws IOException {
		// Taking a code through the mirror leaves the mirror's own sequence unused (is_called
		// false).
		String codigo = (String) espelho("wizard/obterProximoCodigoCupomDesconto", "").get("codigo");
		assertFalse(banco(BANCO_ESPELHO).queryForObject("select is_called from seq_codigo_cupom_desconto", Boolean.class));

		// The coupon created through the mirror exists only in the concentrator's database.
		assertEquals(true, espelho("wizard/criarCupomDesconto", cupons("91", codigo)).get("inseriouAlgumCupom"));
		assertEquals(1, banco().queryForObject("select count(*) from cuponsdesconto where codigo = ?", Integer.class, codigo));
		assertEquals(0, banco(BANCO_ESPELHO).queryForObject("select count(*) from cuponsdesconto where codigo = ?", Integer.class, codigo));

		// Replacing ",'dataInicio'" renames that key to 'x', so the coupon has no dataInicio and
		// the answer names it as required.
		Map<String, Object> semDatas = espelho("wizard/criarCupomDesconto", cupons("91", "E961").replace(",'dataInicio'", ",'x'"));
		assertEquals(true, semDatas.get("houveErro"));
		assertEquals("Campo[s] Obrigatorio : [dataInicio]", semDatas.get("mensagem"));
	}

	@Test
	void vendaFinalizadaNoEspelhoEntraNoSaldoDoConcentrador() throws Exception {
		// Syncs company 91 first so the mirror holds its offers before selling.
		assertNull(post("sincronizacao/sincronizarEmpresas", "{'empresasSelecionadas':[{'idEmpresa':'91'}]}"));
		// The mirror sends its movements by itself one minute after it starts: keep clear of that run.
		while (Math.abs(System.currentTimeMillis() - espelhoIniciado - 60_000) < 10_000) {
			// Sleeps while the clock is 50 to 70 s past espelhoIniciado; at 55 s, |55 000 − 60
			// 000| = 5 000 < 10 000 so it waits, and past 70 s it goes on.
			Thread.sleep(500);
		}
		// The reload that the synchronized parameters start may read the branches while the mirror
		// swaps its back-office pool, and then lacks the default points offer: reload after the sync.
		espelhoBruto("oferta/recarregarOfertasVigentesParaDia", "{}");
		// Polls for up to 10 s until the default points offer is in force.
		aguardarOfertaPadraoDePontosNoEspelho();
		// Two sales to customer 971, of 20.00 and 5.00, each processed and then finalized on the
		// mirror.
		vender("E9-V1", "20.00");
		vender("E9-V2", "5.00");

		// Reads the mirror's unexported movements oldest first, with aliases in the camelCase the
		// sync route's JSON uses; the left join keeps movements that have no pontosclientes row.
		List<Map<String, Object>> movimentos = banco(BANCO_ESPELHO).queryForList("select m.idpontosmovimentacao as \"idPontosMovimentacao\", m.idpontos as \"idPontos\","
				+ " m.pontos, m.valortransacao as \"valorTransacao\", m.tipo, m.idlancamentovenda as \"idLancamentoVenda\", m.codigocaixa as \"codigoCaixa\","
				+ " p.codigocliente as \"codigoCliente\", p.cpfcnpj as \"cpfCnpj\" from movimentacaopontos m left join pontosclientes p using (idpontos)"
				+ " where not m.exportado order by m.datamovimentacao");
		// After this post the concentrator shows 20.00 + 5.00 = 25.0 points and the mirror has no
		// unexported movement left.
		assertEquals(Map.of(), espelho("sincronizacao/sincronizarPontosFidelidade", JSON.writeValueAsString(movimentos)));

		String cliente = "{'codigoCliente':'971','cpfCnpj':'52998224725'}";
		assertEquals(25.0, ((Number) postModel("clienteFidelidade/consultarSaldoPontosCliente", cliente).get("totalPontos")).doubleValue());
		assertEquals(1, banco().queryForObject("select count(*) from pontosclientes where codigocliente = '971'", Integer.class));
		assertEquals(0, banco(BANCO_ESPELHO).queryForObject("select count(*) from movimentacaopontos where not exportado", Integer.class));

		// A movement with only customer and points is refused with a message containing "null",
		// and the balance stays 25.0.
		assertTrue(erro(post("sincronizacao/sincronizarPontosFidelidade", "[{'codigoCliente':'971','cpfCnpj':'52998224725','pontos':3}]")).contains("null"));
		assertEquals(25.0, ((Number) postModel("clienteFidelidade/consultarSaldoPontosCliente", cliente).get("totalPontos")).doubleValue());

		// The mirror adds to the concentrator's balance only this customer's points not yet exported.
		banco(BANCO_ESPELHO).update("insert into pontosclientes (idpontos, codigocliente, cpfcnpj) values ('00000000-0000-4000-8000-000000000971', '971', '529.982.247-25'),"
				+ " ('00000000-0000-4000-8000-000000000972', '972', '11144477735')");
		// Unexported movements of 4.5 points for 971 and 100 for 972; the mirror's answer for 971
		// is 25.0 + 4.5 = 29.5, leaving 972's 100 out.
		banco(BANCO_ESPELHO).update("insert into movimentacaopontos (idpontos, pontos, tipo) values ('00000000-0000-4000-8000-000000000971', 4.5, 'GERADO'),"
				+ " ('00000000-0000-4000-8000-000000000972', 100, 'GERADO')");
		assertEquals(29.5, ((Number) espelho("clienteFidelidade/consultarSaldoPontosCliente", cliente).get("totalPontos")).doubleValue());

		// A mirror's sale shows the concentrator's balance as the previous one, not the mirror's own.
		post("clienteFidelidade/ajustarPontos", "{'codigoCliente':'973','cpfCnpj':'98765432100','pontos':'100','tipoAjustePontos':'C'}");
		// Customer 973 has 100 points only on the concentrator, and the mirror's processed sale
		// reports 100 as saldoAnterior.
		Map<String, Object> venda = espelho("venda/processar", venda("E9-V3", "5.00", "973", "98765432100"));
		assertEquals(100.0, ((Number) ((Map<?, ?>) venda.get("pontos")).get("saldoAnterior")).doubleValue());
	}

	private void vender(String identificador, String valor) throws Exception {
		// Finalizes exactly what processing returned, serialized back to JSON.
		espelho("venda/finalizar", JSON.writeValueAsString(espelho("venda/processar", venda(identificador, valor, "971", "52998224725"))));
	}

	private static String venda(String identificador, String valor, String idCliente, String cpfCnpj) {
		// Sale for company '1' and cashier 9 with one product whose price equals the sale value,
		// paid in full with finalizadora 1. The value is inserted unquoted, so it travels as a
		// JSON number.
		return "{'idEmpresa':'1','numeroCaixa':'9','identificadorVenda':'" + identificador + "','data':'01/01/2030','hora':'10:00:00','diaSemana':'1',"
				+ "'cliente':{'idCliente':'" + idCliente + "','cpfCnpj':'" + cpfCnpj + "','clienteFidelidade':'S'},'finalizadoras':[{'idFinalizadora':'1','valor':" + valor + "}],"
				+ "'produtos':[{'numeroSequencialItem':1,'idProduto':'2','idProdutoPrincipal':'2','codigoBarras':'7891000000028','quantidade':1,'preco':" + valor
				+ ",'custoFinanceiro':1,'idFornecedor':'1','idDepartamento':'1','idSecao':'1','idCategoria':'1','idSubcategoria':'1'}]}";
	}

	/** Reads the mirror's offers in force, at most 10 s, until the default points offer is among them. */
	private static void aguardarOfertaPadraoDePontosNoEspelho() throws Exception {
		HttpRequest pedido = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + portaEspelho + "/motordeoferta/services/oferta/vigentes-para-dia")).GET().build();
		String vigentes = "";
		// Fifty tries, each sleeping 200 ms before reading, give the 10 s bound; the string starts
		// empty, so the first read always happens.
		for (int tentativa = 0; tentativa < 50 && !vigentes.contains("\"codigo\":\"999999999\""); tentativa++) {
			Thread.sleep(200);
			vigentes = HTTP.send(pedido, HttpResponse.BodyHandlers.ofString()).body();
		}
		// The failure message carries the last body read.
		assertTrue(vigentes.contains("\"codigo\":\"999999999\""), "Sem a oferta padrão de acúmulo de pontos no espelho: " + vigentes);
	}

	private static String cupons(String idEmpresa, String... codigos) {
		// The dates run from tomorrow to 30 days ahead of the run date.
		String inicio = LocalDate.now().plusDays(1).toString();
		String fim = LocalDate.now().plusDays(30).toString();
		// One element per code, all for the same company and customer, joined into a JSON array;
		// cupons("91", "E911", "E912") gives two elements.
		return Arrays.stream(codigos).map(codigo -> "{'idEmpresa':'" + idEmpresa + "','cpfCliente':'12345678909','cupomDesconto':{'codigo':'" + codigo
				+ "','numero':'1','situacao':'ATIVO','dataInicio':'" + inicio + "','dataValidade':'" + fim + "'},'produtosRequisito':[{'idProduto':'1',"
				+ "'codigoBarras':'7891000000011','idProdutoPrincipal':'1','valorDesconto':'1','percentualDesconto':'0'}]}").collect(joining(",", "[", "]"));
	}

	private static String requisito(int codigo) {
		// The code fills the end of the id's last group, so it needs four digits to make a
		// 12-character group.
		return "{'idRequisito':'0b9b0000-0000-4000-8000-00000000" + codigo + "','codigo':" + codigo + ",'descricao':'Requisito " + codigo + "',"
				+ "'dataInicial':'2030-01-01','dataFinal':'2030-02-01','empresas':[{'idEmpresa':'94'}]}";
	}

	private static String servidor(String idEmpresa, int porta) {
		// The context 'motordeoferta' matches the path prefix espelhoBruto posts to.
		return "{'idEmpresa':'" + idEmpresa + "','endereco':'127.0.0.1','porta':'" + porta + "','contexto':'motordeoferta'}";
	}

	private static String concentradorEm(int porta) {
		// A complete JSON object; ligarInstancias strips its brace to merge it into a larger one.
		return "{'ENDERECO_SERVIDOR_CONCENTRADOR':'127.0.0.1','PORTA_SERVIDOR_CONCENTRADOR':'" + porta + "'}";
	}

	private static int portaLivre() throws IOException {
		// Port 0 makes the OS pick a free port; the socket closes on return, so tests also use
		// such a port as one where nothing listens.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static void aguardarEspelho() throws Exception {
		// 180 tries of 500 ms each is about 90 s; only ConnectException is retried, and any other
		// failure propagates at once.
		for (int tentativa = 0; tentativa < 180; tentativa++) {
			try {
				espelhoBruto("parametros/consultarParametros", "{}");
				// Set on the first successful answer; the sale test measures its timing from here.
				espelhoIniciado = System.currentTimeMillis();
				return;
			} catch (ConnectException e) {
				Thread.sleep(500);
			}
		}
		// Reached only when every try was refused.
		throw new IllegalStateException("O espelho não respondeu.");
	}

	/**
	 * Unchecked cast for routes that answer a JSON object; an empty answer arrives as null.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> espelho(String rota, String json) throws IOException {
		return (Map<String, Object>) espelhoBruto(rota, json);
	}

	/** Posts the JSON body to the mirror's route over HTTP and reads the JSON answer (null when empty). */
	private static Object espelhoBruto(String rota, String json) throws IOException {
		// Every single quote becomes a double quote, so a value in these payloads can't contain an
		// apostrophe.
		HttpRequest pedido = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + portaEspelho + "/motordeoferta/services/" + rota))
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json.replace('\'', '"'))).build();
		try {
			String resposta = HTTP.send(pedido, HttpResponse.BodyHandlers.ofString()).body();
			// Object.class lets Jackson return a Map for a JSON object and a List for an array.
			return resposta.isEmpty() ? null : JSON.readValue(resposta, Object.class);
		} catch (InterruptedException e) {
			// Restores the interrupt flag before wrapping, since callers only declare IOException.
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
	}
}
