/*
 * Exercises the service against an H2 database in Oracle mode that plays the ERP, started in this
 * class on a free port, alongside an activation server on port 80. Before every test, usarWinthor
 * switches the server type and the data source, resets two flags and saves the ERP connection. The
 * tests then post to the routes the way the web client does and check the answers, often after
 * writing ERP rows through ERP or engine rows through banco(). venderNoCaixa is the shared setup
 * of the sales tests: it loads the third-party offers, has the engine process a sale, and records
 * that sale in the ERP tables. Each test uses its own movement and sale ids, so rows written by
 * one test do not collide with another's.
 */
package br.com.miletix.motordeoferta.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.motordeoferta.domain.configuracao.winthor.ConfiguracaoWinthorBs;
import br.com.miletix.motordeoferta.domain.framework.util.PropertiesUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;
import br.com.miletix.motordeoferta.service.agent.ServicoAtualizarMovimetosConsistentes;
import br.com.miletix.motordeoferta.service.agent.ServicoReenviarMovimentosRecentes;
import br.com.miletix.motordeoferta.service.agent.ServicoSincronizaVouchers;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.stubs.scanntech.ScanntechAtivacaoServer;
import br.com.miletix.motordeoferta.stubs.winthor.WinthorH2Server;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The jobs in WINTHOR mode, against the Winthor stand-in (H2, started here on a free port) and the
 * Scanntech activation stand-in (port 80, reached through the test JVM's hosts file).
 */
class WinthorTest extends ServicoTeste {

	/**
	 * Static initializers run in text order, so this port is already chosen when the static block
	 * below starts the server on it, and every connection payload also uses it.
	 */
	private static final int PORTA = portaLivre();
	/**
	 * %s takes the port. conexao(1) fills it with a port where nothing listens, so the connection
	 * checks fail.
	 */
	private static final String CONEXAO = "{'config.host':'127.0.0.1','config.porta':'%s','config.usuario':'WINTHOR',"
			+ "'config.senha':'winthor','config.service.name':'WINTHOR'}";
	/**
	 * Opens the named in-memory H2 database directly, in the same Oracle mode. Tests use it to
	 * insert movements, sales and vouchers and to read back the flags the routes change.
	 * DriverManagerDataSource opens a new connection for each use.
	 */
	private static final JdbcTemplate ERP = new JdbcTemplate(
			new DriverManagerDataSource("jdbc:h2:mem:WINTHOR;MODE=Oracle", "WINTHOR", "winthor"));
	/**
	 * One shared Jackson mapper, used by json and to serialize the wizard payloads.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();
	/** The whole third-party batch of branch 1: each batch replaces the branch's earlier one. */
	private static final String OFERTAS_TERCEIROS = "[" + oferta("W7-CAFE", "Preco Promocional", "{'codigoBarras':'7891000100103',"
			+ "'precoPromocional':'14.90'},{'codigoBarras':'7891000200209','precoPromocional':'7.90'}")
			+ "," + oferta("W7-LEITE", "Desconto", "{'codigoBarras':'7892000300301','percentualDesconto':'10'}")
			+ "," + oferta("W7-CESTA", "Desconto", "{'codigoBarras':'7893000400401','percentualDesconto':'5'},"
			+ "{'codigoBarras':'0000000000000','percentualDesconto':'5'}") + "]";

	static {
		// Runs once when the class loads. Any start failure is rethrown unchecked, which fails
		// class initialization and so fails every test here.
		try {
			// the hosts file of this JVM names only the loopback, so H2 must not look up the machine's own name
			System.setProperty("h2.bindAddress", "127.0.0.1");
			// Starts the ERP database server on the port picked above.
			WinthorH2Server.main(new String[] {String.valueOf(PORTA)});
			// The activation server takes port 80 and a branch tax identifier, the same value the
			// branch listing later returns first.
			ScanntechAtivacaoServer.main(new String[] {"80", "11.222.333/0001-81"});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Used in usarWinthor to save the ERP connection through the business object rather than a
	 * route.
	 */
	@Autowired
	private ConfiguracaoWinthorBs configuracaoWinthor;
	/**
	 * The jobs are invoked directly, so each test decides when they run and can check their effect
	 * right after.
	 */
	@Autowired
	private ServicoAtualizarMovimetosConsistentes servicoMovimentosConsistentes;
	@Autowired
	private ServicoReenviarMovimentosRecentes servicoReenviarMovimentos;
	@Autowired
	private ServicoSincronizaVouchers servicoSincronizaVouchers;
	/**
	 * venderNoCaixa uses it to reload the offers in force right after the third-party batch is
	 * posted, so the engine applies them to the sale.
	 */
	@Autowired
	private OfertaBs ofertaBs;

	/**
	 * Runs before every test, so a test that turns the third-party flag on does not carry it into
	 * the next one.
	 */
	@BeforeEach
	void usarWinthor() {
		post("parametros/salvarTipoServidorConcentrador", "{}");
		// Selects the ERP data source; the connection saved below then points it at the H2 server.
		post("parametros/salvarTipoFonteDadosWithor", "{}");
		// Both the third-party integration and points accumulation start off. Some tests turn the
		// first one on.
		parametros("{'UTILIZA_SCANNTECH':'N','UTILIZA_PROGRAMA_FIDELIDADE_ACUMULO_PONTOS':'N'}");
		// Parses the single-quoted connection text with Gson into a Model and saves it.
		configuracaoWinthor.salvarConfiguracao(new com.google.gson.Gson().fromJson(conexao(PORTA), Model.class));
	}

	@Test
	void conexaoComOWinthorTestadaSalvaEAtualizada() {
		// The connection check succeeds on the port where the H2 server listens.
		assertEquals(true, postModel("configuracaoDatasource/realizarTestConexaoComBancoDados", conexao(PORTA)).get("retorno"));
		// Port 1 has no listener, so the check returns false with an error message, and the
		// database update below refuses to run as well.
		Map<String, Object> portaErrada = postModel("configuracaoDatasource/realizarTestConexaoComBancoDados", conexao(1));
		assertEquals(false, portaErrada.get("retorno"));
		assertTrue(portaErrada.get("retornoMsgErro").toString().startsWith("Erro na conexão com o banco de dados"));
		assertEquals(false, postModel("configuracaoDatasource/atualizarBanco", conexao(1)).get("retorno"));

		// The replace touches only the user value, the one followed by the password key, so the
		// saved user is lowercase. The lookup below must return that lowercase user together with
		// the chosen port.
		assertEquals(true, postModel("configuracaoDatasource/salvarConfiguracao", conexao(PORTA).replace("'WINTHOR','config.senha'", "'winthor','config.senha'")).get("retorno"));
		assertEquals(true, postModel("configuracaoDatasource/atualizarBanco", conexao(PORTA)).get("retorno"));
		Map<String, Object> salva = postModel("configuracaoDatasource/obterConfiguracao", "{}");
		assertEquals(List.of(String.valueOf(PORTA), "winthor"), List.of(salva.get("config.porta"), salva.get("config.usuario")));
		// With a connection saved, the login screen reports it as configured.
		assertEquals(true, postModel("usuario/conexaoConfigurada", "{}").get("retorno"));
	}

	/**
	 * The ERP user logs in only with the hash the client would send. The plain password and an
	 * unknown name both fail, and admin does not accept the ERP hash.
	 */
	@Test
	void usuarioDoWinthorEntraComOHashDaSenhaEAdministradorComASenhaGuardada() {
		String hash = hashDaSenha("SENHA123");
		Map<String, Object> gerente = postModel("usuario/autenticar", "{'nome':'gerente','senha':'" + hash + "'}");
		assertEquals(Map.of("autenticado", true, "matricula", 1, "nome", "GERENTE"), gerente);
		assertEquals(Map.of("autenticado", false), postModel("usuario/autenticar", "{'nome':'gerente','senha':'SENHA123'}"));
		assertEquals(Map.of("autenticado", false), postModel("usuario/autenticar", "{'nome':'ninguem','senha':'" + hash + "'}"));

		assertEquals(false, postModel("usuario/autenticar", "{'nome':'admin','senha':'" + hash + "'}").get("autenticado"));
		// The admin password is read from configadminuser.mdo in the directory named by the
		// motordeoferta.config system property.
		String senhaAdmin = PropertiesUtils.carregarArquivoPropriedadeParaModel(
				new File(System.getProperty("motordeoferta.config"), "configadminuser.mdo").getPath()).getString("user.passw");
		assertEquals(true, postModel("usuario/autenticar", "{'nome':'admin','senha':'" + senhaAdmin + "'}").get("autenticado"));
		// Ends the session the admin login opened.
		post("usuario/efetuar-logoff", "{}");
	}

	@Test
	void produtosSaoPesquisadosNoWinthor() {
		// The barcode search returns exactly the two products asked for.
		assertEquals(List.of("7891000100103", "7892000300301"),
				valores(postLista("produto/pesquisaProdutos", "{'pesquisaPorCodigosBarras':true,'codigosBarras':'7891000100103,7892000300301'}"), "codigoBarras"));
		// Product codes 1001 and 3001 give three rows, because code 1001 answers with both a
		// 14-digit and a 13-digit barcode.
		assertEquals(List.of("17891000100100", "7891000100103", "7893000400401"),
				valores(postLista("produto/pesquisaProdutosPorCodigos", "{'codigos':'1001,3001'}"), "codigoBarras"));
		Map<String, Object> cafe = postLista("produto/pesquisarProdutosPorCodigosBarras", "{'codigosBarras':'7891000200209'}").get(0);
		// The barcode belongs to product 1002. Its main product is 1001, and its financial cost,
		// 6.1, comes from the ERP.
		assertEquals(List.of(1002, 1001, 6.1), List.of(cafe.get("idProduto"), cafe.get("idProdutoPrincipal"), cafe.get("custoFinanceiro")));
		assertEquals(List.of("LEITE UHT INTEGRAL 1L"), valores(postLista("produto/pesquisarPorCodigoCodigoBarrasDescricaoProduto", "{'filtroPesquisa':'7892000300301'}"), "descricao"));
		assertEquals(List.of("7893000400401"), valores(postLista("produto/pesquisarPorCodigoCodigoBarrasDescricaoProduto", "{'filtroPesquisa':'cesta'}"), "codigoBarras"));
		// Of the branches, only branch 2 lacks product 3001.
		assertEquals(List.of("2"), valores(postLista("produto/pesquisarEmpresasNaoPossuiemProduto", "{'idProduto':'3001'}"), "idEmpresa"));
		// Among the branches carrying 1001, branch 2 has the lowest financial cost, 11.2.
		Map<String, Object> menorCusto = postLista("produto/consultarEmpresaComMenorCustoFinanceiro", "{'idProduto':'1001'}").get(0);
		assertEquals(List.of("2", 11.2), List.of(menorCusto.get("idEmpresa"), menorCusto.get("custoFinanceiro")));
	}

	@Test
	void classificacaoMercadologicaVemDoWinthor() {
		// Each level is filtered by the one above: sections by department 1, categories by
		// sections 10 and 20, subcategories by category 110.
		assertEquals(List.of("FRIOS E LATICINIOS"), valores(postLista("departamento/pesquisaDepartamentos", "{'filtroPesquisa':'frios'}"), "descricao"));
		assertEquals(List.of("CAFES E CHAS", "CESTAS"), valores(postLista("secao/pesquisaSecoes", "{'idDepartamento':'1'}"), "descricao"));
		assertEquals(List.of("CAFE", "LEITE UHT"), valores(postLista("categoria/pesquisaCategorias", "{'idsSecoes':[{'idSecao':'10'},{'idSecao':'20'}]}"), "descricao"));
		assertEquals(List.of("CESTA BASICA COMPLETA"), valores(postLista("subcategoria/pesquisaSubCategorias", "{'idsCategorias':[{'idCategoria':'110'}]}"), "descricao"));
	}

	@Test
	void cadastrosVemDoWinthor() {
		// Suppliers, brands, payment types, branches, business lines and sellers are all read from
		// the ERP registries.
		assertEquals(List.of("LATICINIOS BETA"), valores(postLista("fornecedor/pesquisaFornecedores", "{'filtroPesquisa':'beta'}"), "descricao"));
		// Codes asked as 2,1 come back as 1,2, so the answer does not follow the order of the
		// request.
		assertEquals(List.of("1", "2"), valores(postLista("fornecedor/pesquisaFornecedoresPorCodigo", "{'codigos':'2,1'}"), "idFornecedor"));
		assertEquals(List.of("CAFE BOM", "LEITE BOM"), valores(postLista("marca/consultarMarcas", "{}"), "descricao"));
		// Payment type ids are letter codes. The same codes appear in venderNoCaixa and in the
		// wizard filters.
		assertEquals(List.of("CAR", "D", "PIX"), valores(postLista("finalizadora/consultarFinalizadoras", "{}"), "idFinalizadora"));
		assertEquals(List.of("11.222.333/0001-81", "11.222.333/0002-62"), valores(postLista("filial/consultarFiliais", "{}"), "cnpj"));
		assertEquals(List.of("MERCADINHO", "VAREJO"), valores(postLista("ramoAtividade/consultarRamosAtividade", "{}"), "descricao"));
		assertEquals(List.of("VENDEDOR DOIS"), valores(postLista("vendedor/pesquisaVendedores", "{'filtroPesquisa':'dois'}"), "nome"));
		assertEquals(List.of("1"), valores(postLista("vendedor/pesquisaVendedoresPorCodigos", "{'codigos':'1'}"), "idVendedor"));
	}

	@Test
	void clientesSaoPesquisadosNoWinthor() {
		assertEquals(List.of("MARIA DA SILVA"), valores(postLista("cliente/pesquisaClientes", "{'filtroPesquisa':'12345678909'}"), "nome"));
		assertEquals(List.of("3"), valores(postLista("clientes/pesquisaClientesPorCodigos", "{'codigos':'3'}"), "idCliente"));
		// This route accepts a tax id, a code or a name fragment in the same field. A tax id and a
		// code can reach the same customer, here customer 3.
		String rota = "cliente/pesquisarClienteFidelidadePorCodigoNomeCpfCnpj";
		assertEquals(List.of("3"), valores(postLista(rota, "{'filtroPesquisa':'44555666000199'}"), "idCliente"));
		assertEquals(List.of("MERCADINHO BOA VISTA LTDA"), valores(postLista(rota, "{'filtroPesquisa':'3'}"), "nome"));
		assertEquals(List.of("2"), valores(postLista(rota, "{'filtroPesquisa':'silva'}"), "idCliente"));
	}

	@Test
	void ofertasDeTerceirosAchamOsProdutosPeloCodigoDeBarras() {
		// Posts the batch once. The next post sends a batch that adds an offer whose only barcode
		// matches no product.
		post("oferta/inserirOfertasDeTerceiros", OFERTAS_TERCEIROS);
		// substring(1) drops the batch's opening bracket, so the new offer becomes the first
		// element of the same list.
		Map<String, Object> retorno = postModel("oferta/inserirOfertasDeTerceiros", "[" + oferta("W7-NADA", "Desconto",
				"{'codigoBarras':'999','percentualDesconto':'5'}") + "," + OFERTAS_TERCEIROS.substring(1));
		// Only the rejected offer is reported, and its message names the unmatched barcode.
		List<Map<String, Object>> processadas = lista(retorno.get("listaPromocoesProcessadas"));
		assertEquals(1, processadas.size());
		assertEquals("Nenhum produto do mix da oferta encontrado: 999; ", processadas.get(0).get("msgErroOfertaNaoInserida"));

		// The three batch offers and the requisite and benefit of W7-CESTA are listed under their
		// third-party codes; the rejected offer is not.
		assertTrue(valores(postLista("oferta/listarOfertasScanntech", "{}"), "codigoOfertaTerceiros").containsAll(List.of("W7-CAFE", "W7-LEITE", "W7-CESTA")));
		assertTrue(valores(postLista("requisito/listarRequisitosScanntech", "{}"), "codigoOfertaTerceiros").contains("W7-CESTA"));
		assertTrue(valores(postLista("beneficio/listarBeneficiosScanntech", "{}"), "codigoOfertaTerceiros").contains("W7-CESTA"));
		assertFalse(valores(postLista("oferta/listarOfertasScanntech", "{}"), "codigoOfertaTerceiros").contains("W7-NADA"));
		// W7-CESTA names two barcodes, yet its requisite stores only product 3001. A barcode with
		// no product is left out while the offer itself is kept.
		assertEquals(List.of(Map.of("idproduto", "3001", "codigobarras", "7893000400401")), banco().queryForList("select p.idproduto, p.codigobarras "
				+ "from produtosrequisitos p join requisitosofertas r on r.idrequisito = p.idrequisito join ofertas o on o.idoferta = r.idoferta "
				+ "where o.codigoofertaterceiros = 'W7-CESTA' and o.excluido = 'N'"));
	}

	@Test
	void caixaFechadoDaFilialElegivelEnviaSeusTotais() {
		// Writes a closed cash movement 71 for branch 1 with one sale.
		venderNoCaixa(71, "03/03/2025");
		// Adds sale 7199 on the same movement, cancelled and carrying a different routine version.
		ERP.update("insert into lancamentosvenda (idlancamentovenda, idmovimentocaixa, numcaixa, numerocupom, datavenda, valortotal, valordesconto, cancelada, versaorotina) "
				+ "values (7199, 71, 1, 7199, to_date('03/03/2025 11:00', 'DD/MM/YYYY HH24:MI'), 9.98, 0, 'S', 'PDV 3.10.2')");
		// The ERP has three registers, and the third-party register listing returns three as well.
		assertEquals(List.of("1", "2", "3"), valores(postLista("caixa/listarCaixas", "{}"), "codigoCaixa"));
		assertEquals(3, lista(postModel("caixa/listarCaixasScanntech", "{}").get("modelRetorno")).size());

		// Branch 2 has no closed movement that day, so the answer is an empty map.
		assertEquals(Map.of(), postModel("caixa/obterFechamentosDiario", "{'codigoFilial':'2','dataMovimento':'03/03/2025'}"));
		Map<String, Object> fechamentos = postModel("caixa/obterFechamentosDiario", "{'codigoFilial':'1','dataMovimento':'03/03/2025'}");
		Map<String, Object> caixa = lista(fechamentos.get("ListModelRetorno")).get(0);
		assertEquals("1", caixa.get("codigoCaixa"));
		// The version loses its 'PDV ' prefix, and the one reported is the cancelled sale's. The
		// closed total 42.27 is venderNoCaixa's sale; the cancelled total 9.98 is sale 7199.
		assertEquals(Map.of("idMovimentoCaixa", "71", "dataMovimento", "03/03/2025", "versaoRotina", "3.10.2", "valorTotalVendaFechada", 42.27,
				"valorTotalVendaCancelada", 9.98, "quantidadeVendasFechada", 1, "quantidadeVendasCancelada", 1), lista(caixa.get("totalizadoresPorCaixa")).get(0));

		// Once movement 71 is marked as sent, the next query for that day reports retorno false.
		post("caixa/atualizarMovimentosCaixaEnviadosParaTerceiros", "[{'idMovimentoCaixa':'71'}]");
		assertEquals(false, postModel("caixa/obterFechamentosDiario", "{'codigoFilial':'1','dataMovimento':'03/03/2025'}").get("retorno"));
	}

	@Test
	void vendaExportadaLevaOsDescontosDasOfertasDeTerceirosDoHistoricoDoMotor() {
		venderNoCaixa(72, "04/03/2025");
		String consulta = "{'codigoFilial':'1','dataVenda':'04/03/2025','codigoCaixa':'1'}";
		// Sales come grouped by register code, here register 1, and the first sale of that list is
		// checked.
		Map<String, Object> venda = lista(((Map<?, ?>) postModel("venda/obterVendas", consulta).get("modelRetorno")).get("1")).get(0);
		List<Map<String, Object>> itens = lista(venda.get("itens"));
		assertEquals(List.of("W7-CAFE", "W7-LEITE"), valores(itens, "codigoOfertaTerceiros"));
		// valores renders doubles as text, which gives "2.0" and "1.5". These match what
		// venderNoCaixa wrote: 2 off two coffees and 1.5 off three milks.
		assertEquals(List.of("2.0", "1.5"), valores(itens, "valorDesconto"));
		assertEquals(List.of("2", "3"), valores(itens, "quantidadeItensAlterados"));
		assertEquals(List.of("CAR"), valores(lista(venda.get("pagamentos")), "codigoFinalizadora"));

		// Once sale 72 is marked as sent, a plain query only warns. Adding reenvio returns the
		// sale again, and register 2 gives an empty map.
		post("vendas/atualizarVendasEnviadasParaTerceiros", "[{'idLancamentoVenda':72,'vendaCancelada':'false'}]");
		assertEquals("Não existem vendas para enviar", postModel("venda/obterVendas", consulta).get("retornoMsgAviso"));
		assertEquals(true, postModel("venda/obterVendas", consulta.replace("}", ",'reenvio':true}")).get("retorno"));
		assertEquals(Map.of(), postModel("venda/obterVendas", consulta.replace("'1'", "'2'")));
	}

	@Test
	void relatorioDeVendasComPromocaoTrazOCodigoDeBarrasDoProdutoDaOferta() {
		venderNoCaixa(73, "05/03/2025");
		String periodo = "'dataInicial':'05/03/2025','dataFinal':'05/03/2025'";
		// The offer id is the engine's own code, found by codigoOferta, not the third-party code.
		List<Map<String, Object>> leite = lista(postModel("vendas/relatorioVendasComPromocao", "{" + periodo + ",'idOferta':'"
				+ codigoOferta("W7-LEITE") + "'}").get("modelRetorno"));
		assertEquals(1, leite.size());
		// 13.47 is 3 × 4.99 less the 1.5 discount.
		assertEquals(List.of("7892000300301", "LEITE W7", 13.47, 1.5), List.of(leite.get(0).get("codigoBarras"), leite.get(0).get("descricaoOferta"),
				leite.get(0).get("valorTotalVenda"), leite.get(0).get("valorSubtotalDescontoItem")));
		// replace changes both dates, which gives a period with no sale and so the empty-result
		// message.
		assertEquals("Nenhum dado encontrado", postModel("vendas/relatorioVendasComPromocao", "{" + periodo.replace("05/03", "06/02") + "}").get("retornoMsgErro"));

		// This report takes ISO dates, unlike the per-offer report above.
		List<Map<String, Object>> analitico = postLista("relatorioVendas/obterVendas", "{'tipoRelatorio':'ANALITICO','dataInicial':'2025-03-05',"
				+ "'dataFinal':'2025-03-05','codigosFiliais':[{'idEmpresa':'1'}]}");
		assertEquals(List.of("7891000100103", "7892000300301"), valores(analitico, "codigoBarras"));
		Map<String, Object> cafe = analitico.get(0);
		// The sale price is 15.9, and the applied price 14.9 is the promotional price of W7-CAFE.
		assertEquals(List.of("1", "LOJA CENTRO", "CAFE W7", 15.9, 14.9), List.of(cafe.get("idEmpresa"), cafe.get("descricaoFilial"),
				cafe.get("descricaoOferta"), cafe.get("precoVenda"), cafe.get("precoAplicado")));
		assertEquals(List.of(codigoOferta("W7-CAFE"), codigoOferta("W7-LEITE")), valores(analitico, "codigoOferta"));
		List<Map<String, Object>> sintetico = postLista("relatorioVendas/obterVendas", "{'tipoRelatorio':'SINTETICO','dataInicial':'2025-03-05',"
				+ "'dataFinal':'2025-03-05'}");
		// One sale is counted for each of the two offers.
		assertEquals(List.of("1", "1"), valores(sintetico, "quantidadeVendas"));
		assertEquals(List.of("CAFE W7", "LEITE W7"), valores(sintetico, "descricaoOferta"));
	}

	@Test
	void fechamentoDePromocoesAgrupaOsItensPorOfertaDeTerceirosEMarcaOsEnviados() {
		venderNoCaixa(74, "06/03/2025");
		String consulta = "{'codigoFilial':'1','dataMovimento':'06/03/2025'}";
		// Groups the day's discounted items by third-party code and barcode. Each group lists the
		// item ids that the update route marks.
		Map<?, ?> promocoes = (Map<?, ?>) postModel("promocao/obterFechamentosPromocoes", consulta).get("modelRetorno");
		// Keys join the third-party code and the barcode with a hyphen. They are sorted so the
		// check does not depend on key order.
		assertEquals(List.of("W7-CAFE-7891000100103", "W7-LEITE-7892000300301"), promocoes.keySet().stream().map(Object::toString).sorted().toList());
		Map<?, ?> cafe = (Map<?, ?>) promocoes.get("W7-CAFE-7891000100103");
		// 29.8 is 2 × 15.90 less the 2.0 discount.
		assertEquals(List.of("1001", 2, 2.0, 29.8), List.of(cafe.get("codigoProduto"), cafe.get("quantidade"), cafe.get("valorDesconto"), cafe.get("valorTotal")));
		// Item id 742 is 74 × 10 + 2, the second item venderNoCaixa wrote.
		assertEquals(List.of(Map.of("idLancamentoVendaItem", "742")), ((Map<?, ?>) promocoes.get("W7-LEITE-7892000300301")).get("listaIdLancamentoVendaItem"));

		String enviados = "select promocaoenviada from lancamentosvendaitem where idlancamentovenda = 74";
		// One bad id makes the whole call fail, and both items stay unsent, the valid 742
		// included.
		assertEquals(false, postModel("promocao/atualizarLancamentosVendaItem", "[{'listaIdLancamentoVendaItem':[{'idLancamentoVendaItem':'742'},"
				+ "{'idLancamentoVendaItem':'invalido'}]}]").get("retorno"));
		assertEquals(List.of("N", "N"), ERP.queryForList(enviados, String.class));
		// Posting the groups back as returned marks both items, after which the day has nothing
		// left to close.
		post("promocao/atualizarLancamentosVendaItem", json(promocoes.values()));
		assertEquals(List.of("S", "S"), ERP.queryForList(enviados, String.class));
		assertEquals(false, postModel("promocao/obterFechamentosPromocoes", consulta).get("retorno"));
	}

	@Test
	void agenteMarcaMovimentosConsistentesSoComScanntech() {
		// Three movements: two dated today with one sale each, and an old one with no sale.
		ERP.update("insert into movimentoscaixa values (81, 1, trunc(sysdate), sysdate, 1, 'N', 'N'), (82, 2, trunc(sysdate), sysdate, 2, 'N', 'N'), "
				+ "(83, 2, to_date('01/01/2024', 'DD/MM/YYYY'), to_date('01/01/2024', 'DD/MM/YYYY'), 3, 'N', 'N')");
		ERP.update("insert into lancamentosvenda (idlancamentovenda, idmovimentocaixa, numcaixa, datavenda, valortotal) values (81, 81, 1, sysdate, 1), (82, 82, 2, sysdate, 1)");
		String consistentes = "select consistente from movimentoscaixa where idmovimentocaixa in (81, 82, 83) order by idmovimentocaixa";

		// With the third-party flag off, the job leaves every movement unchanged.
		servicoMovimentosConsistentes.atualizarMovimetosConsistentes();
		assertEquals(List.of("N", "N", "N"), ERP.queryForList(consistentes, String.class));

		// With the flag on, movements 81 and 83 are marked and 82 stays as it was. usarWinthor
		// turns the flag off again before the next test.
		parametros("{'UTILIZA_SCANNTECH':'S'}");
		servicoMovimentosConsistentes.atualizarMovimetosConsistentes();
		assertEquals(List.of("S", "N", "S"), ERP.queryForList(consistentes, String.class));
	}

	@Test
	void agenteReenviaSoOsMovimentosDosUltimosDias() {
		// Both movements start flagged as sent: one dated yesterday and one old.
		ERP.update("insert into movimentoscaixa values (84, 1, trunc(sysdate) - 1, sysdate, 0, 'S', 'S'), "
				+ "(85, 1, to_date('01/01/2024', 'DD/MM/YYYY'), to_date('01/01/2024', 'DD/MM/YYYY'), 0, 'S', 'S')");
		parametros("{'UTILIZA_SCANNTECH':'S'}");
		// Only the recent movement is flagged to be sent again; the old one keeps its flag.
		servicoReenviarMovimentos.marcarMovimentosReenviar();
		assertEquals(List.of("N", "S"), ERP.queryForList("select enviado from movimentoscaixa where idmovimentocaixa in (84, 85) order by idmovimentocaixa", String.class));
	}

	@Test
	void agenteCriaCuponsDosVouchersValidosDoWinthor() {
		// Of the three vouchers, only the first has a known barcode and a validity that includes
		// today. The second names an unknown barcode, and the third has expired.
		ERP.update("insert into pccheckout_voucher_motor values ('W7V1', 'LEITE7', 'P', '98765432100', '7892000300301', 7, date '2025-01-01', date '2099-12-31', '1'), "
				+ "('W7V2', 'SEMPRODUTO', 'A', '98765432100', '999', 7, date '2025-01-01', date '2099-12-31', '1'), "
				+ "('W7V3', 'VENCIDO', 'A', '98765432100', '7892000300301', 7, date '2020-01-01', date '2020-12-31', '1')");
		// Only the valid voucher becomes a pending coupon, with one live offer whose description
		// ends in its code and number.
		servicoSincronizaVouchers.carregarVouchers();
		assertEquals(List.of(Map.of("codigo", "W7V1", "numero", "LEITE7", "situacao", "PENDENTE")),
				banco().queryForList("select codigo, numero, situacao from cuponsdesconto where codigo like 'W7V%'"));
		assertEquals(1, banco().queryForObject("select count(*) from ofertas where descricao like '%W7V1 - LEITE7' and excluido = 'N'", Integer.class));
	}

	@Test
	void relatorioDeAlteracoesDeOfertasDescreveOsFiltrosComOsCadastrosDoWinthor() throws Exception {
		post("oferta/inserirOfertasDeTerceiros", OFERTAS_TERCEIROS);
		// Finds W7-CESTA's offer, requisite and benefit by third-party code, loads the requisite
		// and benefit in full, and adds the ids the wizard needs to link them.
		Map<String, Object> oferta = postLista("oferta/listarOfertasScanntech", "{}").stream()
				.filter(o -> "W7-CESTA".equals(o.get("codigoOfertaTerceiros"))).findFirst().orElseThrow();
		String idRequisito = (String) postLista("requisito/listarRequisitosScanntech", "{}").stream()
				.filter(o -> "W7-CESTA".equals(o.get("codigoOfertaTerceiros"))).findFirst().orElseThrow().get("idRequisito");
		String idBeneficio = (String) postLista("beneficio/listarBeneficiosScanntech", "{}").stream()
				.filter(o -> "W7-CESTA".equals(o.get("codigoOfertaTerceiros"))).findFirst().orElseThrow().get("idBeneficio");
		Map<String, Object> requisito = postModel("requisito/carregarRequisito", "{'idRequisito':'" + idRequisito + "'}");
		Map<String, Object> beneficio = postModel("beneficio/carregarBeneficio", "{'idBeneficio':'" + idBeneficio + "'}");
		requisito.putAll(Map.of("idOferta", oferta.get("idOferta"), "idBeneficio", idBeneficio, "codigoOferta", oferta.get("codigo")));
		beneficio.putAll(Map.of("idOferta", oferta.get("idOferta"), "idRequisito", idRequisito));
		// filtros is the map held inside requisito, so each putAll changes the payload serialized
		// next.
		@SuppressWarnings("unchecked")
		Map<String, Object> filtros = (Map<String, Object>) requisito.get("filtros");
		// Logs in as the ERP manager, so both edits are recorded under the manager's name.
		post("usuario/autenticar", "{'nome':'gerente','senha':'" + hashDaSenha("SENHA123") + "'}");
		filtros.putAll(Map.of("fornecedores", List.of(Map.of("idFornecedor", "1")), "marcas", List.of(Map.of("idMarca", "1")),
				"finalizadoras", List.of(Map.of("idFinalizadora", "PIX"), Map.of("idFinalizadora", "CAR")), "clientes", List.of(Map.of("idCliente", "2"))));
		// The first edit sets the starting filters. The second replaces each one, and the second
		// log entry describes that change.
		post("beneficio/alterarOfertaWizard", JSON.writeValueAsString(Map.of("requisitos", requisito, "beneficios", beneficio)));
		filtros.putAll(Map.of("fornecedores", List.of(Map.of("idFornecedor", "2")), "marcas", List.of(Map.of("idMarca", "2")),
				"finalizadoras", List.of(Map.of("idFinalizadora", "D")), "clientes", List.of(Map.of("idCliente", "3"))));
		post("beneficio/alterarOfertaWizard", JSON.writeValueAsString(Map.of("requisitos", requisito, "beneficios", beneficio)));

		List<Map<String, Object>> alteracoes = postLista("relatorioLogAlteracoesOfertas/consultarOfertas", "{'codigo':'" + oferta.get("codigo") + "'}");
		assertEquals(List.of("GERENTE", "GERENTE"), valores(alteracoes, "nome"));
		String dados = (String) alteracoes.get(1).get("dadosAlterados");
		// The log shows names taken from the ERP registries instead of codes, for payment types,
		// suppliers, brands and customers alike.
		assertTrue(dados.contains("Alteração nas finalizadoras: [CARTAO, PIX] ---> [DINHEIRO]"), dados);
		assertTrue(dados.contains("Alteração no Fornecedor: [DISTRIBUIDORA DE CAFE ALFA] ---> [LATICINIOS BETA]"), dados);
		assertTrue(dados.contains("Alteração na Marca: [CAFE BOM] ---> [LEITE BOM]"), dados);
		assertTrue(dados.contains("Alteração no(s) cliente(s): [MARIA DA SILVA] ---> [MERCADINHO BOA VISTA LTDA]"), dados);
	}

	@Test
	void recalculoDePontosRefazAsVendasDoWinthor() throws Exception {
		venderNoCaixa(76, "07/03/2025");
		// Seeds a balance of 10 points and a matching generated movement for sale 76.
		banco().update("insert into pontosclientes (idpontos, codigocliente, cpfcnpj, pontos) values ('a7a7a7a7-0000-0000-0000-000000000076', '2', '12345678909', 10)");
		banco().update("insert into movimentacaopontos (idpontos, pontos, valortransacao, tipo, idlancamentovenda, codigocaixa) "
				+ "values ('a7a7a7a7-0000-0000-0000-000000000076', 10, 42.27, 'GERADO', '76', '1')");
		// The route takes epoch milliseconds. parse gives local midnight of the day, and adding
		// 86400000 ms moves to the next day.
		long dia = new SimpleDateFormat("dd/MM/yyyy").parse("07/03/2025").getTime();
		// A successful recalculation answers with an empty map. Afterwards the seeded movement of
		// sale 76 is gone and the balance is 0.
		assertEquals(Map.of(), postModel("clienteFidelidade/recalcularPontos", "{'dataInicial':" + dia + ",'dataFinal':" + dia + "}"));
		assertEquals(0, banco().queryForObject("select count(*) from movimentacaopontos where idlancamentovenda = '76'", Integer.class));
		assertEquals(0, banco().queryForObject("select pontos from pontosclientes where idpontos = 'a7a7a7a7-0000-0000-0000-000000000076'", Integer.class));
		// The next day has no sale, so the recalculation answers with an error message.
		assertEquals("Nenhuma venda encontrada para o recálculo.", erro(post("clienteFidelidade/recalcularPontos",
				"{'dataInicial':" + (dia + 86400000L) + ",'dataFinal':" + (dia + 86400000L) + "}")));
	}

	/**
	 * Sells two items at the POS through venda/processar and keeps in the ERP what the POS keeps: the
	 * closed cash-register movement, the sale, its items and payment, and the engine's answer.
	 */
	private void venderNoCaixa(int id, String data) {
		// Posting the batch again replaces branch 1's earlier one, and the reload makes its offers
		// the ones the engine applies to the sale below.
		post("oferta/inserirOfertasDeTerceiros", OFERTAS_TERCEIROS);
		ofertaBs.carregarOfertasVigentesParaDia();
		// Two coffees at 15.90 and three milks at 4.99, paid with CAR by ERP customer 2. The sale
		// id also serves as the coupon number.
		Object processada = post("venda/processar", "{'idEmpresa':'1','cnpjEmpresa':'11222333000181','numeroCaixa':'1','identificadorVenda':'" + id
				+ "','data':'" + data + "','hora':'10:00:00','cliente':{'idCliente':'2','nome':'MARIA DA SILVA','cpfCnpj':'12345678909','clienteFidelidade':'S'},"
				+ "'produtos':[" + produto(1, "1001", "7891000100103", 2, "15.90", "1", "10", "100") + ","
				+ produto(2, "2001", "7892000300301", 3, "4.99", "2", "20", "200") + "],"
				+ "'finalizadoras':[{'idFinalizadora':'CAR','valor':42.27}],'numeroCupom':'" + id + "'}");
		// The movement id equals the sale id, so one number ties the movement, sale, items,
		// payment and history rows together.
		ERP.update("insert into movimentoscaixa values (?, 1, to_date(?, 'DD/MM/YYYY'), to_date(? || ' 20:00', 'DD/MM/YYYY HH24:MI'), 2, 'S', 'N')", id, data, data);
		// The sale total and discount are written as fixed numbers rather than read from the
		// engine answer.
		ERP.update("insert into lancamentosvenda (idlancamentovenda, idmovimentocaixa, numcaixa, numerocupom, datavenda, valortotal, valordesconto, cancelada, versaorotina) "
				+ "values (?, ?, 1, ?, to_date(? || ' 10:00', 'DD/MM/YYYY HH24:MI'), 42.27, 3.50, 'N', 'PDV 3.9.0')", id, id, id, data);
		// Item ids are id × 10 + 1 and id × 10 + 2, for example 741 and 742 for sale 74. Each item
		// carries the engine code of its third-party offer.
		ERP.update("insert into lancamentosvendaitem (idlancamentovendaitem, idlancamentovenda, numerosequencialitem, codprod, codigobarras, quantidade, "
				+ "precounitario, valordesconto, valortotal, codigooferta) values (?, ?, 1, 1001, '7891000100103', 2, 15.90, 2.00, 29.80, ?), "
				+ "(?, ?, 2, 2001, '7892000300301', 3, 4.99, 1.50, 13.47, ?)", id * 10 + 1, id, codigoOferta("W7-CAFE"), id * 10 + 2, id, codigoOferta("W7-LEITE"));
		ERP.update("insert into lancamentosvendapagamento values (?, 'CAR', 42.27)", id);
		// Stores the engine's answer as JSON under the sale id.
		ERP.update("insert into historicomotoroferta values (?, ?)", id, json(processada));
	}

	/**
	 * A product id starting with 1 reports 1001 as its main product. The supplier also fills the
	 * brand and department, and the subcategory is the category with a 0 appended, so 100 becomes
	 * 1000.
	 */
	private static String produto(int sequencia, String id, String codigoBarras, int quantidade, String preco, String fornecedor, String secao, String categoria) {
		return "{'idProduto':'" + id + "','idProdutoPrincipal':'" + (id.startsWith("1") ? "1001" : id) + "','codigoBarras':'" + codigoBarras
				+ "','numeroSequencialItem':" + sequencia + ",'quantidade':" + quantidade + ",'preco':" + preco + ",'idFornecedor':'" + fornecedor
				+ "','idMarca':'" + fornecedor + "','idDepartamento':'" + fornecedor + "','idSecao':'" + secao + "','idCategoria':'" + categoria
				+ "','idSubcategoria':'" + categoria + "0'}";
	}

	/**
	 * Builds an all-day offer for branch 1 that ends far in the future. The description is the
	 * code after its first three characters plus " W7", so W7-CAFE becomes "CAFE W7".
	 */
	private static String oferta(String codigo, String tipo, String produtos) {
		return "{'codigoOfertaTerceiros':'" + codigo + "','descricao':'" + codigo.substring(3) + " W7','tipoOferta':'" + tipo + "',"
				+ "'dataInicial':'01/01/2025','dataFinal':'31/12/2099','horaInicial':'00:00','horaFinal':'23:59','idFilial':'1',"
				+ "'quantidadeItens':'1','limitePromocao':'0','qualquerProdutoMix':true,'produtos':[" + produtos + "]}";
	}

	/**
	 * Finds the engine code of the live offer with that third-party code, cast to text.
	 * queryForObject throws when no row or more than one row matches.
	 */
	private String codigoOferta(String codigoTerceiros) {
		return banco().queryForObject("select codigo::text from ofertas where codigoofertaterceiros = ? and excluido = 'N'", String.class, codigoTerceiros);
	}

	/** What the client sends for a Winthor user: the MD5 of the ERP password with the fixed suffix. */
	private static String hashDaSenha(String senha) {
		try {
			// Pads to 32 hex digits because BigInteger drops leading zeros: a 16-byte digest that
			// starts with a zero byte would otherwise print fewer characters.
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
					.digest((senha + "a8c46f8f93c06502b59392a19145e3f2").getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String conexao(int porta) {
		return String.format(CONEXAO, porta);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> lista(Object valor) {
		// Unchecked cast: a value of another shape fails only when an element is read.
		return (List<Map<String, Object>>) valor;
	}

	private static List<String> valores(List<Map<String, Object>> linhas, String chave) {
		// String.valueOf renders a missing key as "null" and a double such as 2 as "2.0", and the
		// assertions compare against those strings.
		return linhas.stream().map(l -> String.valueOf(l.get(chave))).collect(Collectors.toList());
	}

	private static String json(Object valor) {
		try {
			// Uses the shared mapper; any failure is rethrown unchecked.
			return JSON.writeValueAsString(valor);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static int portaLivre() {
		// Binding port 0 makes the system pick a free port. The socket closes on return, so the H2
		// server can then bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
