/*
 * Tests the services that read the back-office database in WELMEREN_PDV mode. They cover the
 * connection, back-office login by MD5, and the searches for products, classifications, suppliers,
 * brands, payment methods, branches, sellers and customers. They also cover daily cash closings,
 * promotion closings and sales export with their sent-to-third-party flags, the sales reports, the
 * offer change log with its PDF, loyalty point recalculation and processing a sale. Before each
 * test the setup selects that mode and concentrator, points the connection file at the back-office
 * database when needed, and clears every sent flag. The helpers at the end create the history's
 * offers, wait for offer reloads and reshape answers.
 */
package br.com.miletix.motordeoferta.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.motordeoferta.domain.framework.util.PropertiesUtils;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.shared.server.Model;

import com.google.gson.Gson;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The jobs in WELMEREN_PDV mode, against the back-office stand-in (stubs/backoffice) loaded into the
 * database that teste.backoffice names. The sales of 10/05/2024 carry the engine's history with offers
 * 5001 and 5002 (third-party SCN-5001, SCN-5002), 12 (own) and loyalty points.
 */
@SuppressWarnings("unchecked")
class BackofficeTest extends ServicoTeste {

	/**
	 * Same connection template as in AdministracaoTest but with the port fixed; the slot takes the
	 * optional database property.
	 */
	private static final String CONEXAO = "{'config.host':'" + HOST + "','config.porta':'5432','config.usuario':'postgres',"
			+ "'config.senha':'postgres'%s}";
	/**
	 * Sales the points recalculation test follows. C and D are later finalized, and C ends up
	 * cancelled.
	 */
	private static final String VENDA_B = "b0000000-0000-4000-8000-000000000002";
	private static final String VENDA_C = "c0000000-0000-4000-8000-000000000003";
	private static final String VENDA_D = "d0000000-0000-4000-8000-000000000004";
	/**
	 * The recalculation endpoint takes this as a bare number for both bounds, unlike the
	 * dd/MM/yyyy text the other endpoints take.
	 */
	private static final String DIA_10_05_2024 = "1715342400000";

	@BeforeEach
	void welmerenPdv() {
		// Every test starts in this mode, whatever an earlier test left behind.
		parametros("{'TIPO_CONEXAO_FONTE_DADOS':'WELMEREN_PDV','TIPO_SERVIDOR_MOTOR_OFERTAS':'CONCENTRADOR'}");
		// Each save opens a new pool that is never closed, so save only when the file names another database.
		Model arquivo = PropertiesUtils.carregarArquivoPropriedadeParaModel(arquivoConfig("configserverbackoffice.mdo"));
		// A missing file, or one naming another database, triggers the save; otherwise the
		// existing connection is kept.
		if (arquivo == null || !BACKOFFICE.equals(arquivo.getString("config.banco.dados"))) {
			post("configuracaoDatasource/salvarConfiguracao", conexao(BACKOFFICE));
		}
		// Clearing the three enviadoterceiros flags undoes the marks that the update tests leave,
		// so each test sees every movement, sale and item as unsent.
		backoffice().batchUpdate("update movimentoscaixa set enviadoterceiros = false", "update lancamentosvenda set enviadoterceiros = false",
				"update lancamentosvendaitem set enviadoterceiros = false");
	}

	@Test
	void conexaoComOBackofficeETestadaSalvaEAtualizada() {
		// A database name that does not exist fails the test, and the message quotes that name.
		Map<String, Object> semBanco = postModel("configuracaoDatasource/realizarTestConexaoComBancoDados", conexao("backoffice_inexistente"));
		assertEquals(false, semBanco.get("retorno"));
		assertTrue(semBanco.get("retornoMsgErro").toString().contains("backoffice_inexistente"));

		// Without the database name the save is refused.
		assertEquals(false, postModel("configuracaoDatasource/salvarConfiguracao", String.format(CONEXAO, "")).get("retorno"));
		assertEquals(true, postModel("configuracaoDatasource/salvarConfiguracao", conexao(BACKOFFICE)).get("retorno"));
		assertEquals(BACKOFFICE, postModel("configuracaoDatasource/obterConfiguracao", "{}").get("config.banco.dados"));
		// atualizarBanco answers true with a full connection and false with an empty body.
		assertEquals(true, postModel("configuracaoDatasource/atualizarBanco", conexao(BACKOFFICE)).get("retorno"));
		assertEquals(false, postModel("configuracaoDatasource/atualizarBanco", "{}").get("retorno"));
	}

	@Test
	void usuarioDoBackofficeEntraComOMd5DaSenhaGuardada() {
		// With the back-office configured, conexaoConfigurada is true, unlike the unset source
		// type in AdministracaoTest.
		assertEquals(true, postModel("usuario/conexaoConfigurada", "{}").get("retorno"));
		// The client sends the hash that senha builds, not the stored password. The answer carries
		// the matricula and leaves out senha.
		Map<String, Object> gerente = postModel("usuario/autenticar", "{'nome':'gerente','senha':'" + senha("gerente123") + "'}");
		assertEquals(true, gerente.get("autenticado"));
		assertEquals("1", gerente.get("matricula"));
		assertNull(gerente.get("senha"));
		assertEquals(false, postModel("usuario/autenticar", "{'nome':'gerente','senha':'" + senha("outra") + "'}").get("autenticado"));
		// Neither the user antigo, even with the hash of its stored password, nor admin with the
		// manager's hash gets in.
		assertEquals(false, postModel("usuario/autenticar", "{'nome':'antigo','senha':'" + senha("antigo123") + "'}").get("autenticado"));
		assertEquals(false, postModel("usuario/autenticar", "{'nome':'admin','senha':'" + senha("gerente123") + "'}").get("autenticado"));
		// A missing senha is reported by field name.
		assertEquals("Campo[s] Obrigatorio : [senha]", erro(post("usuario/autenticar", "{'nome':'gerente'}")));
		// The MD5 of "operador23" with the suffix starts with a zero.
		backoffice().update("update usuarios set senha = 'operador23' where login = 'operador'");
		// try/finally puts the stored password back even when the assertion fails, because the
		// back-office rows are shared with the other tests.
		try {
			assertEquals(true, postModel("usuario/autenticar", "{'nome':'operador','senha':'09b4c4a8700eb2cb2f3867cc77c2387f'}").get("autenticado"));
		} finally {
			backoffice().update("update usuarios set senha = 'operador123' where login = 'operador'");
		}

		// Admin logs in with the password from configadminuser.mdo, not from the back-office
		// table.
		String senhaAdmin = PropertiesUtils.carregarArquivoPropriedadeParaModel(arquivoConfig("configadminuser.mdo")).getString("user.passw");
		assertEquals(true, postModel("usuario/autenticar", "{'nome':'admin','senha':'" + senhaAdmin + "'}").get("autenticado"));
		// %2$s reuses the new password as the confirmation value.
		String troca = "{'user.passw':'%s','user.new.passw':'%s','user.new.passw.confirmation':'%2$s'}";
		assertEquals("TRUE", postModel("usuario/alterarSenhaUsuarioAdministrador", String.format(troca, senhaAdmin, "nova")).get("retorno"));
		// The second call changes the password back, so the file ends with the value it started
		// with. The answer is the text TRUE, not a boolean.
		assertEquals("TRUE", postModel("usuario/alterarSenhaUsuarioAdministrador", String.format(troca, "nova", senhaAdmin)).get("retorno"));
		post("usuario/efetuar-logoff", "{}");
	}

	@Test
	void produtosSaoPesquisadosPorDescricaoCodigosECodigosDeBarras() {
		List<Map<String, Object>> colas = postLista("produto/pesquisaProdutos", "{'filtroPesquisa':'cola'}");
		// A description search returns one row per barcode, in this order, including a 14-digit
		// barcode. All three rows share main product 5.
		assertEquals(List.of("7892000000010", "17892000000017", "7892000000034"), valores(colas, "codigoBarras"));
		assertEquals(Set.of("5"), Set.copyOf(valores(colas, "idProdutoPrincipal")));

		// codigos is a comma-separated list of product codes, and the answer lists one row per
		// barcode.
		assertEquals(List.of("7891000000011", "7892000000010", "17892000000017"),
				valores(postLista("produto/pesquisaProdutosPorCodigos", "{'pesquisaPorCodigos':true,'codigos':'1,5'}"), "codigoBarras"));
		Map<String, Object> detergente = postLista("produto/pesquisarProdutosPorCodigosBarras", "{'codigosBarras':'7893000000019'}").get(0);
		// One barcode lookup carries department, section, category, subcategory, supplier and
		// brand ids, compared here in that order.
		assertEquals(List.of("3", "5", "6", "7", "3", "5"), List.of(detergente.get("idDepartamento"), detergente.get("idSecao"),
				detergente.get("idCategoria"), detergente.get("idSubcategoria"), detergente.get("idFornecedor"), detergente.get("idMarca")));
	}

	@Test
	void pesquisaUnicaUsaCodigoOuCodigoDeBarrasQuandoSoHaDigitos() {
		// A one-digit filter is matched as a product code: 3 answers the single barcode of product
		// 3.
		assertEquals(List.of("7891000000035"), valores(postLista("produto/pesquisarPorCodigoCodigoBarrasDescricaoProduto", "{'filtroPesquisa':'3'}"), "codigoBarras"));
		// A 13-digit filter is matched as a barcode and finds product 7.
		assertEquals(List.of("7"), valores(postLista("produto/pesquisarPorCodigoCodigoBarrasDescricaoProduto", "{'filtroPesquisa':'7892000000041'}"), "idProduto"));
		// A filter with letters searches descriptions, accented characters included.
		assertEquals(List.of("4"), valores(postLista("produto/pesquisarPorCodigoCodigoBarrasDescricaoProduto", "{'filtroPesquisa':'café'}"), "idProduto"));
	}

	@Test
	void empresaDeMenorCustoFinanceiroDoProduto() {
		// Product 1 costs least at company 2, 20.9. A barcode lookup finds company 1 for its
		// product.
		Map<String, Object> arroz = postLista("produto/consultarEmpresaComMenorCustoFinanceiro", "{'idProduto':'1'}").get(0);
		assertEquals("2", arroz.get("idEmpresa"));
		assertEquals(20.9, arroz.get("custoFinanceiro"));
		assertEquals(List.of("1"), valores(postLista("produto/consultarEmpresaComMenorCustoFinanceiro", "{'codigoBarras':'7892000000034'}"), "idEmpresa"));
		// Product 9 is missing only at company 2.
		assertEquals(List.of("2"), valores(postLista("produto/pesquisarEmpresasNaoPossuiemProduto", "{'idProduto':'9'}"), "idEmpresa"));
	}

	@Test
	void departamentosSaoPesquisados() {
		// Without a filter, all departments come sorted by description; the filter beb matches the
		// capitalised name, so matching ignores case.
		assertEquals(List.of("Bebidas", "Limpeza", "Mercearia"), valores(postLista("departamento/pesquisaDepartamentos", "{}"), "descricao"));
		assertEquals(List.of("2"), valores(postLista("departamento/pesquisaDepartamentos", "{'filtroPesquisa':'beb'}"), "idDepartamento"));
	}

	@Test
	void secoesDoDepartamento() {
		// Sections of department 1 come back as 2 then 1, which is not id order.
		assertEquals(List.of("2", "1"), valores(postLista("secao/pesquisaSecoes", "{'idDepartamento':'1'}"), "idSecao"));
	}

	@Test
	void categoriasDasSecoesEscolhidas() {
		// An empty id list answers an empty list rather than an error.
		assertEquals(List.of("5", "1", "2"), valores(postLista("categoria/pesquisaCategorias", "{'idsSecoes':[{'idSecao':'1'},{'idSecao':'4'}]}"), "idCategoria"));
		assertEquals(List.of(), postLista("categoria/pesquisaCategorias", "{'idsSecoes':[]}"));
	}

	@Test
	void subcategoriasDasCategoriasEscolhidas() {
		// The subcategories of both chosen categories come in one list sorted by description.
		assertEquals(List.of("Arroz", "Cestas e Kits", "Feijão", "Refrigerante Cola"),
				valores(postLista("subcategoria/pesquisaSubCategorias", "{'idsCategorias':[{'idCategoria':'1'},{'idCategoria':'4'}]}"), "descricao"));
	}

	@Test
	void fornecedoresPorNomeOuCnpjEPorCodigo() {
		// A CNPJ with its mask finds the supplier; the code search answers the codes asked for.
		assertEquals(List.of("2"), valores(postLista("fornecedor/pesquisaFornecedores", "{'filtroPesquisa':'33.444.555/0001-21'}"), "idFornecedor"));
		assertEquals(List.of("1", "3"), valores(postLista("fornecedor/pesquisaFornecedoresPorCodigo", "{'codigos':'1,3'}"), "codigoFornecedor"));
	}

	@Test
	void marcasSaoConsultadas() {
		// The one-letter filter matches c anywhere in a name, in either case.
		assertEquals(List.of("Bom Café", "Cerva Boa", "Cola Max"), valores(postLista("marca/consultarMarcas", "{'filtroPesquisa':'c'}"), "descricao"));
	}

	@Test
	void finalizadorasSaoConsultadas() {
		assertEquals(List.of("Dinheiro", "Cartão de Crédito", "Cartão de Débito", "PIX"), valores(postLista("finalizadora/consultarFinalizadoras", "{}"), "descricao"));
	}

	@Test
	void filiaisDoBackofficeSeguidasDasFiliaisDeSincronizacao() {
		// A sync branch is added and must appear after the back-office branches, which lead the
		// list in their own order; finally removes it again.
		post("filialSincronizacao/inserirFilialSincronizacao", "{'idEmpresa':'61','descricao':'Loja Espelho','cnpj':'11222333000343'}");
		try {
			List<Object> filiais = valores(postLista("filial/consultarFiliais", "{}"), "descricao");
			assertEquals(List.of("Loja Centro", "Loja Bairro"), filiais.subList(0, 2));
			assertTrue(filiais.contains("Loja Espelho"));
		} finally {
			post("filialSincronizacao/excluirFilialSincronizacao", "{'idEmpresa':'61'}");
		}
	}

	@Test
	void ramosDeAtividadeSaoConsultados() {
		assertEquals(List.of("1", "3", "2"), valores(postLista("ramoAtividade/consultarRamosAtividade", "{}"), "idRamoAtividade"));
	}

	@Test
	void vendedoresPorNomeEPorCodigos() {
		assertEquals(List.of("2"), valores(postLista("vendedor/pesquisaVendedores", "{'filtroPesquisa':'ana'}"), "codigoVendedor"));
		assertEquals(List.of("Ana Vendedora", "Carlos Vendedor"), valores(postLista("vendedor/pesquisaVendedoresPorCodigos", "{'codigos':'1,2'}"), "nome"));
	}

	@Test
	void clientesPorCpfFormatadoEPorCodigos() {
		// A CPF with its mask still finds the customer, and clienteFidelidade is S for a program
		// member.
		List<Map<String, Object>> maria = postLista("cliente/pesquisaClientes", "{'filtroPesquisa':'123.456.789-09'}");
		assertEquals(List.of("1"), valores(maria, "idCliente"));
		assertEquals("S", maria.get(0).get("clienteFidelidade"));
		assertEquals(List.of("1", "4"), valores(postLista("clientes/pesquisaClientesPorCodigos", "{'codigos':'1,4'}"), "idCliente"));
	}

	@Test
	void clienteFidelidadePorCodigoCpfOuNomeSoEntreOsDoPrograma() {
		String rota = "cliente/pesquisarClienteFidelidadePorCodigoNomeCpfCnpj";
		// A short all-digit filter is matched as the customer code, 11 digits as CPF, and letters
		// as name. Customer 2 and the 14-digit CNPJ give empty lists because only program members
		// are searched.
		assertEquals(List.of("3"), valores(postLista(rota, "{'filtroPesquisa':'3'}"), "codigoCliente"));
		assertEquals(List.of("1"), valores(postLista(rota, "{'filtroPesquisa':'12345678909'}"), "codigoCliente"));
		assertEquals(List.of("João Carlos Pereira"), valores(postLista(rota, "{'filtroPesquisa':'joão'}"), "nome"));
		assertEquals(List.of(), postLista(rota, "{'filtroPesquisa':'2'}"));
		assertEquals(List.of(), postLista(rota, "{'filtroPesquisa':'45987654000110'}"));
	}

	@Test
	void fechamentoDiarioTotalizaCadaCaixaFechadoDoDia() {
		// The date goes as dd/MM/yyyy. There is one entry per closed register, and totalizadores
		// keeps its first totals row.
		Map<String, Object> fechamentos = postModel("caixa/obterFechamentosDiario", "{'dataMovimento':'10/05/2024'}");
		assertEquals(true, fechamentos.get("retorno"));
		Map<String, Map<String, Object>> porCaixa = totalizadores(fechamentos);
		assertEquals(Set.of("101", "102", "201"), porCaixa.keySet());
		// Register 101 totals 106.32 in closed sales. Register 102 has one closed sale of 24.3 and
		// one cancelled sale of 2.79, plus the routine version of its closing.
		assertEquals(106.32, porCaixa.get("101").get("valorTotalVendaFechada"));
		assertEquals(List.of(1, 1, 24.3, 2.79, "3.2.1"), List.of(porCaixa.get("102").get("quantidadeVendasFechada"), porCaixa.get("102").get("quantidadeVendasCancelada"),
				porCaixa.get("102").get("valorTotalVendaFechada"), porCaixa.get("102").get("valorTotalVendaCancelada"), porCaixa.get("102").get("versaoRotina")));

		// An ISO date is accepted too, and codigoFilial 2 keeps only register 201.
		assertEquals(Set.of("201"), totalizadores(postModel("caixa/obterFechamentosDiario", "{'dataMovimento':'2024-05-10','codigoFilial':'2'}")).keySet());
		// A day without closings answers this message rather than an empty list.
		assertEquals("Não existem fechamentos diário para enviar", postModel("caixa/obterFechamentosDiario", "{'dataMovimento':'11/05/2024'}").get("retornoMsgErro"));
	}

	@Test
	void caixasSaoListados() {
		assertEquals(List.of("101", "102", "201"), valores(postLista("caixa/listarCaixas", "{}"), "codigoCaixa"));
		// This listing wraps the rows in modelRetorno with retorno true, and each row carries its
		// branch description.
		Map<String, Object> scanntech = postModel("caixa/listarCaixasScanntech", "{}");
		assertEquals(true, scanntech.get("retorno"));
		assertEquals("Loja Bairro", ((List<Map<String, Object>>) scanntech.get("modelRetorno")).get(2).get("descricaoFilial"));
	}

	@Test
	void movimentosEnviadosSaemDoFechamentoMesmoComUmIdInvalidoNaLista() {
		// The invalid id x sits between valid ones; movements 1 and 3 are still marked as sent, so
		// only register 102 remains in the closing.
		post("caixa/atualizarMovimentosCaixaEnviadosParaTerceiros", "[{'idMovimentoCaixa':'x'},{'idMovimentoCaixa':'1'},{'idMovimentoCaixa':'3'}]");
		assertEquals(Set.of("102"), totalizadores(postModel("caixa/obterFechamentosDiario", "{'dataMovimento':'10/05/2024'}")).keySet());
	}

	@Test
	void fechamentoDePromocoesAgrupaOfertaDeTerceirosECodigoDeBarras() {
		// The closing groups items by third-party offer code, so the history's offers must exist
		// first.
		ofertasDoHistorico();
		Map<String, Object> retorno = postModel("promocao/obterFechamentosPromocoes", "{'dataMovimento':'10/05/2024'}");
		Map<String, Map<String, Object>> grupos = modelRetorno(retorno);
		// Groups are keyed by third-party code plus barcode.
		assertEquals(Set.of("SCN-5001-7892000000041", "SCN-5002-7893000000019"), grupos.keySet());
		Map<String, Object> cerveja = grupos.get("SCN-5001-7892000000041");
		// 9 units at 4.50 make 40.50. The 10% of SCN-5001 is 4.05, leaving 36.45.
		assertEquals(List.of(9, 4.05, 36.45, "7"), List.of(cerveja.get("quantidade"), cerveja.get("valorDesconto"), cerveja.get("valorTotal"), cerveja.get("codigoProduto")));
		// The two sale item ids behind this group, which atualizarLancamentosVendaItem later marks
		// as sent.
		assertEquals(List.of("a1000000-0000-4000-8000-000000000001", "71000000-0000-4000-8000-000000000001"),
				valores((List<Map<String, Object>>) cerveja.get("listaIdLancamentoVendaItem"), "idLancamentoVendaItem"));
		// Detergent at 2.79 with 15% off is 0.4185 a unit. Two sales of 3 give 6 × 0.4185 = 2.511,
		// kept unrounded.
		assertEquals(2.511, grupos.get("SCN-5002-7893000000019").get("valorDesconto"));

		// codigoFilial 2 keeps only the detergent group.
		assertEquals(Set.of("SCN-5002-7893000000019"), modelRetorno(postModel("promocao/obterFechamentosPromocoes", "{'dataMovimento':'10/05/2024','codigoFilial':'2'}")).keySet());
		assertEquals("Não existem fechamentos de promoções para enviar", postModel("promocao/obterFechamentosPromocoes", "{'dataMovimento':'11/05/2024'}").get("retornoMsgErro"));
	}

	@Test
	void itensDePromocaoEnviadosNaoVoltamNoFechamento() {
		ofertasDoHistorico();
		Map<String, Object> cerveja = (Map<String, Object>) modelRetorno(postModel("promocao/obterFechamentosPromocoes", "{'dataMovimento':'10/05/2024'}")).get("SCN-5001-7892000000041");
		((List<Object>) cerveja.get("listaIdLancamentoVendaItem")).add(0, Map.of("idLancamentoVendaItem", "invalido"));
		// The group is sent back in the same shape obterFechamentosPromocoes returned.
		post("promocao/atualizarLancamentosVendaItem", new Gson().toJson(List.of(cerveja)));
		assertEquals(Set.of("SCN-5002-7893000000019"), modelRetorno(postModel("promocao/obterFechamentosPromocoes", "{'dataMovimento':'10/05/2024'}")).keySet());
		// A group without its id list is rejected, and the error text mentions listaIds.
		assertTrue(erro(post("promocao/atualizarLancamentosVendaItem", "[{'codigoOfertaTerceiros':'SCN-5002'}]")).contains("listaIds"));
	}

	@Test
	void fechamentoDePromocoesSomaOPrecoDeAntesDoPrecoPromocional() {
		ofertasDoHistorico();
		String venda = "13000000-0000-4000-8000-000000000013";
		// two coffees of 18.90 sold for 16.90 each: a promotional-price entry holds the new price in alteracoes.precoVenda
		backoffice().batchUpdate("insert into movimentoscaixa values (13, 1, '2024-05-20', '2024-05-20 22:00', false) on conflict do nothing",
				"insert into lancamentosvenda values ('" + venda + "', 13, 1301, '2024-05-20 10:00', null, null, 33.80, false, false) on conflict do nothing",
				"insert into lancamentosvendaitem values ('13100000-0000-4000-8000-000000000013', '" + venda + "', 1, '7891000000042', 2, 18.90, 4.00, 33.80, false, false) "
						+ "on conflict do nothing", "insert into historicomotoroferta values ('" + venda + "', '{\"produtos\":[{\"idProdutoPrincipal\":\"4\",\"codigoBarras\":"
						+ "\"7891000000042\",\"numeroSequencialItem\":\"1\",\"quantidade\":2,\"alteracoes\":{\"precoVenda\":16.9,\"valorDesconto\":4.0,\"historico\":"
						+ "[{\"codigoOferta\":\"5001\",\"precoOriginal\":18.9,\"precoAplicado\":16.9,\"valorDesconto\":4.0,\"quantidadeItensAlterados\":2}]}}]}') on conflict do nothing");
		// This item sold 2 units at 18.90 with a 4.00 discount, and the history shows the
		// promotional price 16.90.
		Map<String, Object> cafe = (Map<String, Object>) modelRetorno(postModel("promocao/obterFechamentosPromocoes", "{'dataMovimento':'20/05/2024'}")).get("SCN-5001-7891000000042");
		// 2 × 18.90 − 4.00 = 33.80. Starting from 16.90 would give 29.80, so the total counts from
		// the price before the promotional one.
		assertEquals(33.8, cafe.get("valorTotal"));
	}

	@Test
	void vendasDoCaixaLevamItensPagamentosEOfertaDeTerceirosDoItem() {
		ofertasDoHistorico();
		// obterVendas groups the day's sales by register code, and codigoCaixa limits them to
		// register 201.
		Map<String, Object> retorno = postModel("vendas/obterVendas", "{'dataVenda':'10/05/2024','codigoCaixa':'201'}");
		List<Map<String, Object>> vendas = (List<Map<String, Object>>) modelRetorno(retorno).get("201");
		assertEquals(List.of(3001, 3002), valores(vendas, "numeroCupom"));
		List<Map<String, Object>> itensD = itens(vendas.get(0));
		// Only the third item of the first sale carries SCN-5002. Its discount is 15% of 3 × 2.79
		// = 8.37, which gives 1.2555.
		assertEquals(Arrays.asList(null, null, "SCN-5002"), valores(itensD, "codigoOfertaTerceiros"));
		assertEquals(1.2555, itensD.get(2).get("valorDesconto"));
		// Payments of the second sale, by payment method code.
		assertEquals(List.of("1", "3"), valores((List<Map<String, Object>>) vendas.get(1).get("pagamentos"), "codigoFinalizadora"));

		// The venda route answers too. The next day's sale at register 101 has only own-offer
		// items, so no item has a third-party code.
		Map<String, Object> vendaComOfertaPropria = ((List<Map<String, Object>>) modelRetorno(postModel("venda/obterVendas", "{'dataVenda':'11/05/2024'}")).get("101")).get(0);
		assertEquals(Arrays.asList(null, null), valores(itens(vendaComOfertaPropria), "codigoOfertaTerceiros"));
		// An empty body answers the no-sales message.
		assertEquals("Não existem vendas para enviar", postModel("venda/obterVendas", "{}").get("retornoMsgErro"));
	}

	@Test
	void vendasEnviadasSoVoltamNoReenvio() {
		// Two sales of register 101 are marked as sent, and the invalid id between them is
		// skipped. Both drop out of the normal export and come back only with reenvio true.
		post("venda/atualizarVendasEnviadasParaTerceiros", "[{'idLancamentoVenda':'a0000000-0000-4000-8000-000000000001'},{'idLancamentoVenda':'invalido'},"
				+ "{'idLancamentoVenda':'" + VENDA_B + "'}]");
		assertEquals("Não existem vendas para enviar", postModel("venda/obterVendas", "{'dataVenda':'10/05/2024','codigoCaixa':'101'}").get("retornoMsgErro"));
		assertEquals(List.of(1001, 1002), valores((List<Map<String, Object>>) modelRetorno(
				postModel("venda/obterVendas", "{'dataVenda':'10/05/2024','codigoCaixa':'101','reenvio':true}")).get("101"), "numeroCupom"));
	}

	@Test
	void relatorioDeVendasComPromocaoTrazSoOfertasDeTerceiros() {
		Map<String, Object> retorno = postModel("venda/relatorioVendasComPromocao", "{'dataInicial':'10/05/2024','dataFinal':'11/05/2024'}");
		List<Map<String, Object>> linhas = (List<Map<String, Object>>) retorno.get("modelRetorno");
		// Only third-party offers 5001 and 5002 appear, two rows each; own offer 12, present in
		// the synthetic report, is left out.
		assertEquals(List.of("5001", "5001", "5002", "5002"), valores(linhas, "codigoOferta").stream().sorted().toList());
		// 3 units at 4.50 are 13.50; 10% of that is 1.35, leaving a total of 12.15.
		assertEquals(List.of(12.15, 1.35), List.of(linhas.get(0).get("valorTotalVenda"), linhas.get(0).get("valorSubtotalDescontoItem")));
		// ISO dates and idOferta 5002 narrow the report to the two detergent rows.
		assertEquals(List.of("7893000000019", "7893000000019"),
				valores((List<Map<String, Object>>) postModel("venda/relatorioVendasComPromocao", "{'dataInicial':'2024-05-10','dataFinal':'2024-05-10','idOferta':'5002'}").get("modelRetorno"), "codigoBarras"));
		// A period without sales answers this message.
		assertEquals("Nenhum dado encontrado", postModel("venda/relatorioVendasComPromocao", "{'dataInicial':'01/06/2024','dataFinal':'30/06/2024'}").get("retornoMsgErro"));
	}

	@Test
	void relatorioDeVendasAnaliticoESintetico() {
		// tipoRelatorio ANALITICO lists one line per coupon for offer 5001: coupons 1001 and 2002.
		List<Map<String, Object>> analitico = postLista("relatorioVendas/obterVendas", "{'tipoRelatorio':'ANALITICO','dataInicial':'10/05/2024','dataFinal':'11/05/2024','codigoOferta':'5001'}");
		assertEquals(List.of(1001, 2002), valores(analitico, "numeroCupom"));
		// Coupon 2002 sold 6 units at 4.50 lowered to 4.05, 0.45 each, so the discount is 6 × 0.45
		// = 2.70.
		assertEquals(List.of(4.5, 4.05, 2.7, 6), List.of(analitico.get(1).get("precoVenda"), analitico.get(1).get("precoAplicado"), analitico.get(1).get("valorDesconto"),
				analitico.get(1).get("quantidade")));

		List<Map<String, Object>> sintetico = postLista("relatorioVendas/obterVendas", "{'tipoRelatorio':'sintetico','dataInicial':'10/05/2024','dataFinal':'11/05/2024',"
				+ "'codigosFiliais':[{'idEmpresa':'1'}]}");
		// The lowercase sintetico is also accepted. Branch 1 gives one line per offer, own offer
		// 12 included, and 5001 counts two sales.
		assertEquals(List.of("12", "5001"), valores(sintetico, "codigoOferta"));
		assertEquals(2, sintetico.get(1).get("quantidadeVendas"));
		assertTrue(erro(post("relatorioVendas/obterVendas", "{'dataInicial':'10/05/2024','dataFinal':'11/05/2024'}")).contains("equalsIgnoreCase"));
	}

	@Test
	void relatorioDeAlteracoesDescreveOsFiltrosComOsCadastrosDoBackoffice() throws Exception {
		String hoje = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		// Creates an offer valid today whose requisite filters by products 1 and 4, supplier 1,
		// brand 1, payment method 1, customer 1 and branch 1.
		Map<String, Object> oferta = postModel("oferta/inserirOfertaRequisitoBeneficio", "{'descricao':'Filtros alterados','requisito':{'descricao':'Filtros alterados',"
				+ "'dataInicial':'" + hoje + "','dataFinal':'" + hoje + "','valorInicial':'1','valorFinal':'999','quantidadeInicial':'1','quantidadeFinal':'99',"
				+ "'empresas':[{'idEmpresa':'1'}],'filtros':{'produtos':[{'idProduto':'1'},{'idProduto':'4'}],'fornecedores':[{'idFornecedor':'1'}],"
				+ "'marcas':[{'idMarca':'1'}],'finalizadoras':[{'idFinalizadora':'1'}],'clientes':[{'idCliente':'1'}]}},"
				+ "'beneficio':{'descricao':'Filtros alterados','percentualDesconto':'0','empresas':[{'idEmpresa':'1'}]}}");
		Map<String, Object> cadastro = postModel("oferta/carregarOfertaParaCadastro", "{'idOferta':'" + oferta.get("idOferta") + "'}");
		// The offer's first requisite and benefit are loaded in full so they can be sent back
		// altered.
		Map<String, Object> requisito = postModel("requisito/carregarRequisito", "{'idRequisito':'" + ((List<Map<String, Object>>) cadastro.get("requisitos")).get(0).get("idRequisito") + "'}");
		Map<String, Object> beneficio = postModel("beneficio/carregarBeneficio", "{'idBeneficio':'" + ((List<Map<String, Object>>) cadastro.get("beneficios")).get(0).get("idBeneficio") + "'}");
		// The requisite gets the ids that tie it to the offer and benefit, and its branches widen
		// to 1 and 2.
		requisito.putAll(Map.of("idOferta", oferta.get("idOferta"), "codigoOferta", oferta.get("codigo"), "idBeneficio", beneficio.get("idBeneficio"),
				"empresas", List.of(Map.of("idEmpresa", "1"), Map.of("idEmpresa", "2"))));
		beneficio.putAll(Map.of("idOferta", oferta.get("idOferta"), "idRequisito", requisito.get("idRequisito")));
		((Map<String, Object>) requisito.get("filtros")).putAll(Map.of("produtos", List.of(Map.of("idProduto", "1"), Map.of("idProduto", "4"), Map.of("idProduto", "8")),
				"fornecedores", List.of(Map.of("idFornecedor", "2")), "marcas", List.of(Map.of("idMarca", "2")), "finalizadoras", List.of(Map.of("idFinalizadora", "4")),
				"clientes", List.of(Map.of("idCliente", "3"))));
		// The alteration is made with a manager session open.
		assertEquals(true, postModel("usuario/autenticar", "{'nome':'gerente','senha':'" + senha("gerente123") + "'}").get("autenticado"));
		post("beneficio/alterarOfertaWizard", new Gson().toJson(Map.of("requisitos", requisito, "beneficios", beneficio)));

		// Entry 0 is the first alteration. Each changed filter is described as old ---> new, with
		// names looked up in the back-office.
		String dados = (String) postLista("relatorioLogAlteracoesOfertas/consultarOfertas", "{'codigo':'" + oferta.get("codigo") + "'}").get(0).get("dadosAlterados");
		for (String alteracao : List.of("filiais selecionadas de : Loja Centro ---> Loja Centro, Loja Bairro", "finalizadoras: [Dinheiro] ---> [PIX]",
				"Fornecedor: [Cerealista Sul Ltda] ---> [Distribuidora de Bebidas Norte Ltda]", "Marca: [Tio Grão] ---> [Bom Café]",
				"cliente(s): [Maria Aparecida Souza] ---> [João Carlos Pereira]",
				"produto(s): [Arroz Tio Grão Tipo 1 5kg, Café Bom Café 500g] ---> [Arroz Tio Grão Tipo 1 5kg, Café Bom Café 500g, Detergente Brilho 500ml]")) {
			assertTrue(dados.contains(alteracao), dados);
		}
		// Sending the same data again logs a second entry whose change text is empty.
		post("beneficio/alterarOfertaWizard", new Gson().toJson(Map.of("requisitos", requisito, "beneficios", beneficio)));
		assertEquals("", postLista("relatorioLogAlteracoesOfertas/consultarOfertas", "{'codigo':'" + oferta.get("codigo") + "'}").get(1).get("dadosAlterados"));
		// A requisito snapshot logged without filters and without the maximum of awarded coupons.
		banco().update("update logrequisitos set dados = (dados::jsonb - 'filtros' - 'quantidadeMaxCuponsPremiados')::text where idrequisito = ?::uuid", requisito.get("idRequisito"));
		// With the earlier snapshot stripped of filtros and quantidadeMaxCuponsPremiados, products
		// go from an empty list and awarded coupons go from nothing to 0, instead of failing on
		// the missing keys.
		dados = (String) postLista("relatorioLogAlteracoesOfertas/consultarOfertas", "{'codigo':'" + oferta.get("codigo") + "'}").get(0).get("dadosAlterados");
		assertTrue(dados.contains("produto(s): [] ---> [Arroz Tio Grão Tipo 1 5kg, Café Bom Café 500g, Detergente Brilho 500ml]"), dados);
		assertTrue(dados.contains("premiado(s): ---> 0"), dados);
		// The PDF for today's changes is generated and its name returned; the imprimir route then
		// streams it as application/pdf.
		Object pdf = postModel("relatorioLogAlteracoesOfertas/gerarRelatorioLogAlteracoesOfertas", "{'dataInicial':'" + hoje + "','dataFinal':'" + hoje + "'}").get("nomeArquivoPdf");
		assertEquals("application/pdf", mvc.perform(MockMvcRequestBuilders.get("/relatorioLogAlteracoesOfertas/imprimir/" + pdf)).andReturn().getResponse().getContentType());
	}

	@Test
	void recalculoDePontosRefazOsPontosDasVendasDeFidelidade() {
		ofertasDoHistorico();
		// Saves the three parameters this test changes, so finally can put them back.
		Map<String, String> parametrosAntes = new HashMap<>();
		banco().query("select chave, valor from parametros where chave in ('OFERTAS_CUMULATIVAS', 'TIPO_APURACAO_PONTOS', 'FINALIZADORAS_PROGRAMA_FIDELIDADE')",
				(org.springframework.jdbc.core.RowCallbackHandler) r -> parametrosAntes.put(r.getString(1), r.getString(2)));
		try {
			// Cumulative offers with the highest-score points rule, and one point for each payment
			// method.
			post("parametros/salvarParametros", "{'OFERTAS_CUMULATIVAS':'BRINDE_DESCONTO_PONTOS','TIPO_APURACAO_PONTOS':'MAIOR_PONTUACAO','FINALIZADORAS_PROGRAMA_FIDELIDADE':" + pontosPorFinalizadora(1) + "}");
			// Saving parameters reloads the offers on the common pool, so the wait keeps the
			// recalculation from running against the old set.
			ofertasDoDiaRecarregadas();
			// Removes earlier point movements of the back-office sales, picked by these id
			// prefixes, so the recalculation starts from none.
			banco().update("delete from movimentacaopontos where idlancamentovenda like any (array['a0%','b0%','c0%','d0%','e0%','f0%','70%'])");
			// Success answers an empty Model.
			assertEquals(Map.of(), postModel("clienteFidelidade/recalcularPontos", "{'dataInicial':" + DIA_10_05_2024 + ",'dataFinal':" + DIA_10_05_2024 + "}"));
			// B, C and D are not yet finalized, so each gets a PENDENTE movement: 46.29, 2.79 and
			// 49.59 points.
			assertEquals(Map.of(VENDA_B + " PENDENTE", 46.29, VENDA_C + " PENDENTE", 2.79, VENDA_D + " PENDENTE", 49.59), movimentosDePontos());

			// The POS finalizes C and D; then the PIX rate doubles and C is cancelled in the back-office.
			post("venda/finalizar", historico(VENDA_C));
			post("venda/finalizar", historico(VENDA_D));
			// The customer's balance before the rate change, taken after C and D are finalized.
			double saldoAntes = saldoPontos("98765432100");
			post("parametros/salvarParametros", "{'FINALIZADORAS_PROGRAMA_FIDELIDADE':" + pontosPorFinalizadora(2) + "}");
			ofertasDoDiaRecarregadas();
			post("clienteFidelidade/recalcularPontos", "{'dataInicial':" + DIA_10_05_2024 + ",'dataFinal':" + DIA_10_05_2024 + "}");
			Map<String, Double> movimentos = movimentosDePontos();
			// With PIX at 2, D is recalculated to 2 × 49.59 = 99.18 as GERADO.
			assertEquals(99.18, movimentos.get(VENDA_D + " GERADO"));
			// C, cancelled, gets a CANCELADO movement of −2.79.
			assertEquals(-2.79, movimentos.get(VENDA_C + " CANCELADO"));
			// The net change matches D going from 49.59 to 99.18, a difference of 49.59, with C's
			// 2.79 taken out.
			assertEquals(saldoAntes + 49.59 - 2.79, saldoPontos("98765432100"), 0.001);
			post("clienteFidelidade/recalcularPontos", "{'dataInicial':" + DIA_10_05_2024 + ",'dataFinal':" + DIA_10_05_2024 + "}");
			// A second recalculation leaves the balance unchanged, so repeating it adds no points.
			assertEquals(saldoAntes + 49.59 - 2.79, saldoPontos("98765432100"), 0.001);

			// A day without sales answers this message.
			assertEquals("Nenhuma venda encontrada para o recálculo.", erro(post("clienteFidelidade/recalcularPontos", "{'dataInicial':1717243200000,'dataFinal':1717243200000}")));
		} finally {
			// Deletes the three rows and reinserts what was saved; then the parameters and the
			// day's offers are reloaded for the tests that follow.
			banco().update("delete from parametros where chave in ('OFERTAS_CUMULATIVAS', 'TIPO_APURACAO_PONTOS', 'FINALIZADORAS_PROGRAMA_FIDELIDADE')");
			parametrosAntes.forEach((chave, valor) -> banco().update("insert into parametros (chave, valor) values (?, ?)", chave, valor));
			post("parametros/atualizarParametros", "{}");
			post("oferta/recarregarOfertasVigentesParaDia", "{}");
		}
	}

	@Test
	void vendaProcessadaComProdutosEClientePesquisadosNoBackoffice() {
		String hoje = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		// Third-party offer for branch 2, valid today, whose mix includes the unknown barcode 999.
		Map<String, Object> oferta = postModel("oferta/inserirOfertasDeTerceiros", "[{'tipoOferta':'Desconto','descricao':'Brilho 3 un 15% hoje','dataInicial':'" + hoje
				+ "','dataFinal':'" + hoje + "','horaInicial':'00:00','horaFinal':'23:59','quantidadeItens':'3','limitePromocao':'0','qualquerProdutoMix':false,"
				+ "'empresas':[{'idEmpresa':2}],'produtos':[{'codigoBarras':'7893000000019','percentualDesconto':'15'},{'codigoBarras':'999'}]}]");
		try {
			// The offer is still inserted with the known product, and 999 is listed in the
			// message.
			assertEquals("Produto(s) não cadastro(s): 999; ", ((List<Map<String, Object>>) oferta.get("listaPromocoesProcessadas")).get(0).get("msgErroOfertaNaoInserida"));
			Map<String, Object> cliente = postLista("cliente/pesquisaClientesPorCodigos", "{'codigos':'4'}").get(0);
			List<Map<String, Object>> produtos = new ArrayList<>();
			for (Map<String, Object> encontrado : postLista("produto/pesquisarProdutosPorCodigosBarras", "{'codigosBarras':'7891000000035,7893000000019'}")) {
				Map<String, Object> produto = new LinkedHashMap<>(encontrado);
				// Only the product's own and classification fields are kept from the search rows;
				// sequence, quantity 3 and a price per barcode are added.
				produto.keySet().retainAll(Set.of("idProduto", "idProdutoPrincipal", "codigoBarras", "idDepartamento", "idSecao", "idCategoria", "idSubcategoria",
						"idFornecedor", "idMarca"));
				produto.putAll(Map.of("numeroSequencialItem", String.valueOf(produtos.size() + 1), "quantidade", 3,
						"preco", Map.of("7891000000035", 7.49, "7893000000019", 2.79).get(encontrado.get("codigoBarras"))));
				produtos.add(produto);
			}
			// Sale at register 201 of branch 2 today, with customer 4 as the search returned it.
			Map<String, Object> venda = Map.of("idEmpresa", "2", "numeroCaixa", "201", "identificadorVenda", "99000000-0000-4000-8000-000000000001", "data", hoje,
					"hora", "10:00:00", "produtos", produtos, "cliente", Map.of("idCliente", cliente.get("idCliente"), "nome", cliente.get("nome"),
							"cpfCnpj", cliente.get("cpfCnpj"), "clienteFidelidade", cliente.get("clienteFidelidade"), "ramoAtividade", cliente.get("idRamoAtividade")));
			// Inserting the offer reloads the day's offers on the common pool, so the wait comes
			// before processing.
			ofertasDoDiaRecarregadas();
			Map<String, Object> processada = postModel("venda/processar", new Gson().toJson(venda));
			List<Map<String, Object>> itens = (List<Map<String, Object>>) processada.get("produtos");
			Map<String, Object> detergente = (Map<String, Object>) itens.get(0).get("alteracoes");
			assertEquals("7893000000019", itens.get(0).get("codigoBarras"));
			// 3 units at 2.79 with 15% off give 1.2555, and the history names the offer that
			// applied.
			assertEquals(1.2555, detergente.get("valorDesconto"), String.valueOf(processada));
			assertEquals("Brilho 3 un 15% hoje", ((List<Map<String, Object>>) detergente.get("historico")).get(0).get("descricaoOferta"));
			// The other product matched no offer, so its history is an empty list.
			assertEquals(List.of(), ((Map<String, Object>) itens.get(1).get("alteracoes")).get("historico"));
		} finally {
			// Deletes the offer by the id found through its description, so later tests and runs
			// do not see it.
			post("oferta/excluirOferta", "{'idOferta':'"
					+ banco().queryForObject("select idoferta::text from ofertas where descricao = 'Brilho 3 un 15% hoje' and excluido = 'N'", String.class) + "'}");
		}
	}

	/** The engine offers the stand-in's histories name by code: third-party 5001 and 5002, and May 2024's loyalty points. */
	private void ofertasDoHistorico() {
		// Once both codes exist the offers are not inserted again, so tests can call this in any
		// order.
		if (banco().queryForObject("select count(*) from ofertas where codigo in (5001, 5002)", Integer.class) == 2) {
			return;
		}
		String maio = "'dataInicial':'01/05/2024','dataFinal':'31/05/2024','horaInicial':'00:00','horaFinal':'23:59','quantidadeItens':'3','limitePromocao':'0',"
				+ "'qualquerProdutoMix':false,'empresas':[{'idEmpresa':1},{'idEmpresa':2}],";
		// Inserts two discount offers over the history's month, each for 3 items: SCN-5001 at 10%
		// and SCN-5002 at 15%. A points-accumulation offer with an empty mix follows, all for
		// branches 1 and 2.
		Map<String, Object> retorno = postModel("oferta/inserirOfertasDeTerceiros", "[{'tipoOferta':'Desconto','descricao':'Cerva Boa lata 3 un 10% off',"
				+ "'codigoOfertaTerceiros':'SCN-5001'," + maio + "'produtos':[{'codigoBarras':'7892000000041','percentualDesconto':'10'}]},"
				+ "{'tipoOferta':'Desconto','descricao':'Detergente Brilho 3 un 15% off','codigoOfertaTerceiros':'SCN-5002'," + maio
				+ "'produtos':[{'codigoBarras':'7893000000019','percentualDesconto':'15'}]},{'tipoOferta':'Acumulo de Pontos','descricao':'Pontos maio 2024',"
				+ "'dataInicial':'2024-05-01','dataFinal':'2024-05-31','qualquerProdutoMix':false,'empresas':[{'idEmpresa':1},{'idEmpresa':2}],'produtos':[]}]");
		assertEquals(true, retorno.get("retorno"), String.valueOf(retorno));
		// Every offer must come back without an insertion error.
		assertEquals(List.of("", "", ""), valores((List<Map<String, Object>>) retorno.get("listaPromocoesProcessadas"), "msgErroOfertaNaoInserida"));
		// substring from position 5 drops the SCN- prefix, so the codes become 5001 and 5002, the
		// numbers the histories refer to.
		banco().update("update ofertas set codigo = substring(codigoofertaterceiros from 5)::integer where codigoofertaterceiros in ('SCN-5001', 'SCN-5002')");
	}

	/** Saving parameters or offers reloads the offers in force on the common pool; wait until it is done. */
	private static void ofertasDoDiaRecarregadas() {
		// Waits until the common pool has no running tasks, for ten seconds at most.
		ForkJoinPool.commonPool().awaitQuiescence(10, TimeUnit.SECONDS);
	}

	private static String conexao(String banco) {
		return String.format(CONEXAO, ",'config.banco.dados':'" + banco + "'");
	}

	private static String arquivoConfig(String nome) {
		return new File(System.getProperty("motordeoferta.config"), nome).getPath();
	}

	private static JdbcTemplate backoffice() {
		return banco(BACKOFFICE);
	}

	/** What the client sends for a back-office password: the MD5 of the stored one with the fixed suffix. */
	private static String senha(String senhaGuardada) {
		return Utils.getMD5(senhaGuardada + "a8c46f8f93c06502b59392a19145e3f2");
	}

	private static String pontosPorFinalizadora(int pontosPix) {
		// Methods 1 to 3 give one point each; method 4 takes the argument, which the recalculation
		// test raises from 1 to 2.
		return "[{'codigoFinalizadora':'1','quantidadePontos':'1'},{'codigoFinalizadora':'2','quantidadePontos':'1'},"
				+ "{'codigoFinalizadora':'3','quantidadePontos':'1'},{'codigoFinalizadora':'4','quantidadePontos':'" + pontosPix + "'}]";
	}

	private static String historico(String idVenda) {
		// The engine history JSON kept for the sale, posted unchanged to venda/finalizar.
		return backoffice().queryForObject("select dadosmotoroferta from historicomotoroferta where idlancamentovenda = ?::uuid", String.class, idVenda);
	}

	/** Points movements of the stand-in's sales, "sale type" to points, reversals of pending ones left out. */
	private Map<String, Double> movimentosDePontos() {
		// Keys join sale id and type. If a key repeats, the merge function keeps the later row.
		return banco().queryForList("select idlancamentovenda || ' ' || tipo as chave, pontos::float8 as pontos from movimentacaopontos "
				+ "where idlancamentovenda in (?, ?, ?) and tipo <> 'ESTORNO_TRANS_PENDENTE'", VENDA_B, VENDA_C, VENDA_D).stream()
				.collect(Collectors.toMap(m -> (String) m.get("chave"), m -> (Double) m.get("pontos"), (a, b) -> b));
	}

	private double saldoPontos(String cpf) {
		// Adds up the customer's points over rows whose cpfcnpj, stripped of non-digits, equals
		// the given CPF; with no rows the result is 0.
		return banco().queryForObject("select coalesce(sum(pontos), 0)::float8 from pontosclientes where regexp_replace(cpfcnpj, '\\D', '', 'g') = ?", Double.class, cpf);
	}

	private static List<Object> valores(List<Map<String, Object>> linhas, String chave) {
		// Collectors.toList keeps null values, which the comparisons with Arrays.asList(null, ...)
		// rely on.
		return linhas.stream().map(l -> l.get(chave)).collect(Collectors.toList());
	}

	private static <T> Map<String, T> modelRetorno(Map<String, Object> retorno) {
		// Fails with the server's error message when retorno is not true, before unwrapping
		// modelRetorno.
		assertEquals(true, retorno.get("retorno"), String.valueOf(retorno.get("retornoMsgErro")));
		return (Map<String, T>) retorno.get("modelRetorno");
	}

	private static List<Map<String, Object>> itens(Map<String, Object> venda) {
		return (List<Map<String, Object>>) venda.get("itens");
	}

	private static Map<String, Map<String, Object>> totalizadores(Map<String, Object> fechamentos) {
		// Keys each register by codigoCaixa and keeps its first totals row. A register code
		// appearing twice would make toMap throw.
		return ((List<Map<String, Object>>) fechamentos.get("ListModelRetorno")).stream().collect(Collectors.toMap(c -> (String) c.get("codigoCaixa"),
				c -> ((List<Map<String, Object>>) c.get("totalizadoresPorCaixa")).get(0)));
	}
}
