/*
 * Drives the report routes end to end through MockMvc. Each test posts data to the service, asks a
 * generation route for a report, then downloads the PDF it names and checks the extracted text or
 * the engine database. pdf fetches /{rota}/imprimir/{nomeArquivoPdf} in the same session, so a
 * generation call must come before each download. criarTroca makes exchange offers, and trocaDe
 * wraps one into the body the exchange report takes.
 */
package br.com.miletix.motordeoferta.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.motordeoferta.domain.framework.util.Utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/** The PDF reports: points statement, points exchange, sales with promotion and offer change log. */
class RelatoriosTest extends ServicoTeste {

	/**
	 * Today's date in the dd/MM/yyyy form the routes take and the reports print, fixed once when
	 * the class loads.
	 */
	private static final String HOJE = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
	private static final ObjectMapper JSON = new ObjectMapper();

	@BeforeEach
	void welmerenPdv() {
		post("parametros/salvarTipoServidorConcentrador", "{}");
		post("parametros/salvarTipoFonteDadosWelmerenPDV", "{}");
		// The connection saved after the server type and data source names the BACKOFFICE database
		// on HOST.
		post("configuracaoDatasource/salvarConfiguracao", "{'config.host':'" + HOST + "','config.porta':'5432','config.usuario':'postgres',"
				+ "'config.senha':'postgres','config.banco.dados':'" + BACKOFFICE + "'}");
	}

	@Test
	void extratoDePontosListaAsMovimentacoesDoCliente() {
		// With an equivalence of 10, the balance 1500 - 120,50 = 1379,5 points shows as 137,95.
		parametros("{'EQUIVALENCIA_PONTOS_EM_REAIS':'10'}");
		// A credit (C) then a debit (D) for one client give the two AJUSTADO lines counted below.
		post("clienteFidelidade/ajustarPontos", "{'codigoCliente':'8801','cpfCnpj':'88000000801','pontos':'1.500,00','tipoAjustePontos':'C'}");
		post("clienteFidelidade/ajustarPontos", "{'codigoCliente':'8801','cpfCnpj':'88000000801','pontos':'120,50','tipoAjustePontos':'D'}");
		String texto = pdf("clienteFidelidade", postModel("clienteFidelidade/gerarRelatorioExtratoPontos", "{'codigoCliente':'8801',"
				+ "'cpfCnpj':'88000000801','nome':'Cliente Extrato','pontosAcumulados':1500,'pontosResgatados':120.5,'saldoPontos':1379.5}"));
		assertTrue(texto.contains("8801 - Cliente Extrato"), texto);
		assertTrue(texto.contains("137,95"), texto);
		// Counting by split works because pdf ends the text with a newline; split drops trailing
		// empty strings, so a token at the very end would go uncounted.
		assertEquals(2, texto.split("AJUSTADO").length - 1, texto);
		// (?s) lets .* cross line breaks; the debit row must show today's date, a time, AJUSTADO
		// and the negative amount, in that order.
		assertTrue(texto.matches("(?s).*" + HOJE + "\\s*\\d\\d:\\d\\d:\\d\\d\\s*AJUSTADO\\s*-120,50.*"), texto);
	}

	@Test
	void trocaDePontosImprimeAsOfertasEscolhidas() {
		// 100 points per unit with a limit of 3, so redeeming 2 costs 200 of the 500 credited.
		Map<String, Object> oferta = criarTroca("Troca relatorio 8 cafe", 100, 3, "");
		post("clienteFidelidade/ajustarPontos", "{'codigoCliente':'8802','cpfCnpj':'88000000802','pontos':'500','tipoAjustePontos':'C'}");
		// The report takes only offers with checkBox set; quantidadeResgate is the number of units
		// redeemed.
		oferta.put("checkBox", true);
		oferta.put("quantidadeResgate", 2);
		String texto = pdf("clienteFidelidade", postModel("clienteFidelidade/gerarRelatorioOfertasTrocaPontos", trocaDe("8802", oferta)));
		assertTrue(texto.contains("Troca relatorio 8 cafe"), texto);
		assertTrue(texto.contains("4 - Café Bom Café 500g"), texto);
		assertTrue(texto.contains("500,00") && texto.contains("200,00"), texto);
		// Printing also records the redemption with the quantity asked for.
		assertEquals(2, banco().queryForObject("select quantidaderesgate::int from impressoestrocapontos where idoferta = ?::uuid",
				Integer.class, oferta.get("idOferta")));
	}

	@Test
	void trocaDePontosRecusadaNaoGuardaAImpressao() {
		// Limit 2 at 100 points against a balance of 150; the calls below trip, in turn, nothing
		// selected, over the limit, and short of points.
		Map<String, Object> oferta = criarTroca("Troca relatorio 8 limite", 100, 2, "");
		post("clienteFidelidade/ajustarPontos", "{'codigoCliente':'8803','cpfCnpj':'88000000803','pontos':'150','tipoAjustePontos':'C'}");
		oferta.put("checkBox", false);
		assertEquals("Nenhuma oferta selecionada!", erro(post("clienteFidelidade/gerarRelatorioOfertasTrocaPontos", trocaDe("8803", oferta))));
		oferta.put("checkBox", true);
		oferta.put("quantidadeResgate", 3);
		assertTrue(erro(post("clienteFidelidade/gerarRelatorioOfertasTrocaPontos", trocaDe("8803", oferta)))
				.startsWith("Quantidade a resgatar maior que a quantidade limite na oferta"));
		// 2 is within the limit but costs 200 points, above the balance of 150.
		oferta.put("quantidadeResgate", 2);
		assertEquals("Saldo insuficiente para atender as ofertas selecionadas!",
				erro(post("clienteFidelidade/gerarRelatorioOfertasTrocaPontos", trocaDe("8803", oferta))));
		// None of the refused calls may leave a print record.
		assertEquals(0, banco().queryForObject("select count(*) from impressoestrocapontos where idoferta = ?::uuid", Integer.class,
				oferta.get("idOferta")));
	}

	@Test
	void vendasComPromocaoAnaliticoListaCadaItemComOferta() {
		String texto = pdf("relatorioVendas", postModel("relatorioVendas/gerarRelatorioVendasComPromocao", "{'tipoRelatorio':'ANALITICO',"
				+ "'dataInicial':'10/05/2024','dataFinal':'11/05/2024','codigosFiliais':[{'idEmpresa':'1'},{'idEmpresa':'2'}]}"));
		assertTrue(texto.contains("5001 - Cerva Boa lata 3 un 10% off"), texto);
		assertTrue(texto.contains("7892000000041 - Cerveja Cerva Boa Lata"), texto);
		// The numbers hold together as 4,05 = 4,50 less 10% and 2,70 = 6 × 0,45.
		assertTrue(texto.contains("6 4,50 4,05 2,70"), texto);
	}

	@Test
	void vendasComPromocaoSinteticoTotalizaCadaOferta() {
		String texto = pdf("relatorioVendas", postModel("relatorioVendas/gerarRelatorioVendasComPromocao", "{'tipoRelatorio':'SINTETICO',"
				+ "'dataInicial':'10/05/2024','dataFinal':'11/05/2024'}"));
		assertTrue(texto.contains("5001 Cerva Boa lata 3 un 10% off"), texto);
		assertTrue(texto.contains("5002 Detergente Brilho 3 un 15% off"), texto);
	}

	@Test
	void logDeAlteracoesMostraQuemAlterouEOQueMudou() throws Exception {
		// Hours are given so the later edits have a horaFinal to change.
		Map<String, Object> troca = criarTroca("Troca relatorio 8 log", 250, 2, ",'horaInicial':'08:00','horaFinal':'20:00'");
		// The password is sent as the MD5 digest of a fixed string, made with Utils.getMD5.
		String senha = Utils.getMD5("gerente123a8c46f8f93c06502b59392a19145e3f2");
		// Logging in within this session is what lets the log show gerente as the user.
		assertEquals(true, postModel("usuario/autenticar", "{'nome':'gerente','senha':'" + senha + "'}").get("autenticado"));
		// Loaded once; both edits mutate the same requisito and beneficio maps.
		Map<String, Object> oferta = postModel("oferta/carregarOferta", "{'codigo':" + troca.get("codigo") + ",'idOferta':'" + troca.get("idOferta") + "'}");
		// Two edits, 20:00 to 22:00 then 22:00 to 21:00, give two log entries; only the second is
		// checked by text.
		for (String horaFinal : List.of("22:00", "21:00")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> requisito = ((List<Map<String, Object>>) oferta.get("requisitos")).get(0);
			@SuppressWarnings("unchecked")
			Map<String, Object> beneficio = ((List<Map<String, Object>>) oferta.get("beneficios")).get(0);
			requisito.put("idOferta", oferta.get("idOferta"));
			requisito.put("codigoOferta", oferta.get("codigo"));
			requisito.put("idBeneficio", beneficio.get("idBeneficio"));
			requisito.put("horaFinal", horaFinal);
			post("beneficio/alterarOfertaWizard", JSON.writeValueAsString(Map.of("requisitos", requisito, "beneficios", beneficio)));
		}
		String texto = pdf("relatorioLogAlteracoesOfertas", postModel("relatorioLogAlteracoesOfertas/gerarRelatorioLogAlteracoesOfertas",
				"{'dataInicial':'" + HOJE + "','dataFinal':'" + HOJE + "'}"));
		// Each edit adds one entry naming the offer, so its description appears twice.
		assertEquals(2, texto.split("Troca relatorio 8 log").length - 1, texto);
		assertTrue(texto.contains("gerente"), texto);
		assertTrue(texto.contains("• Alteração no horário final:22:00 ---> 21:00"), texto);
	}

	@Test
	void arquivoNuncaGeradoRecebeAFalha() throws Exception {
		// No session is sent; each report route answers an unknown file name with status 500 and
		// the same fixed text.
		for (String rota : List.of("clienteFidelidade", "relatorioVendas", "relatorioLogAlteracoesOfertas")) {
			MockHttpServletResponse resposta = mvc.perform(MockMvcRequestBuilders.get("/" + rota + "/imprimir/nunca_gerado")).andReturn().getResponse();
			assertEquals(500, resposta.getStatus());
			assertEquals("500 INTERNAL_SERVER_ERROR - Falha desconhecida.", resposta.getContentAsString());
		}
	}

	/** Creates a points-exchange offer for product 4 of the back-office stand-in and returns it as the exchange list shows it. */
	private Map<String, Object> criarTroca(String descricao, int pontos, int limite, String horas) {
		// horas is pasted raw into the JSON, so it must be empty or start with a comma; the offer
		// runs for company 1, today only.
		assertEquals(false, postModel("wizard/criarPoliticaTrocaPontos", "{'descricao':'" + descricao + "','empresas':[{'idEmpresa':'1'}],"
				+ "'dataInicial':'" + HOJE + "','dataFinal':'" + HOJE + "','produtos':[{'idProduto':'4','codigoBarras':'7891000000042',"
				+ "'idProdutoPrincipal':'4'}],'quantidadePontos':" + pontos + ",'quantidadeLimiteResgate':" + limite + horas + "}").get("houveErro"));
		// Found again by description in company 1's exchange list to get its ids; orElseThrow
		// fails the test if it is missing, and each test uses its own description.
		return postLista("clienteFidelidade/consultarOfertasTrocaPontos", "{'idEmpresa':'1'}").stream()
				.filter(oferta -> descricao.equals(oferta.get("descricao"))).findFirst().orElseThrow();
	}

	private static String trocaDe(String codigoCliente, Map<String, Object> oferta) {
		try {
			// cpfCnpj is rebuilt from the code: 8802 drops its first digit to 802 and becomes
			// 88000000802, the client credited in the test.
			return JSON.writeValueAsString(Map.of("cliente", Map.of("codigoCliente", codigoCliente, "cpfCnpj", "88000000" + codigoCliente.substring(1),
					"nome", "Cliente " + codigoCliente), "ofertas", List.of(oferta)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Downloads the PDF that a generation answered with and returns its text. */
	private String pdf(String rota, Map<String, Object> gerado) {
		try {
			MockHttpServletResponse resposta = mvc.perform(MockMvcRequestBuilders.get("/" + rota + "/imprimir/" + gerado.get("nomeArquivoPdf"))
					.session(sessao)).andReturn().getResponse();
			// The generation answer is the failure message, so a failed generation shows its
			// errors.
			assertEquals("application/pdf", resposta.getContentType(), String.valueOf(gerado));
			PdfReader leitor = new PdfReader(resposta.getContentAsByteArray());
			StringBuilder texto = new StringBuilder();
			// PDF pages are numbered from 1.
			for (int pagina = 1; pagina <= leitor.getNumberOfPages(); pagina++) {
				texto.append(new PdfTextExtractor(leitor).getTextFromPage(pagina)).append('\n');
			}
			return texto.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
