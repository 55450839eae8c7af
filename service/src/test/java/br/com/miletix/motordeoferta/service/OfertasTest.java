/*
 * Exercises the offer register over HTTP: requisites, benefits and the offers that join them,
 * including their validation rules, the wizards, the change log report and the list of offers in
 * force. Each test first sets the server parameters to a concentrator with loyalty points off and
 * promotional prices below cost forbidden. Several assertions depend on those parameters. The
 * in-force list is reloaded asynchronously, so vigentesQuando polls GET oferta/vigentes-para-dia
 * until a condition holds. Some tests also drive OfertaBs directly to load another day or simulate
 * startup, and every test that replaces its in-force list restores it in a finally block so later
 * tests see today's offers.
 */
package br.com.miletix.motordeoferta.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.motordeoferta.domain.framework.util.PropertiesUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;
import br.com.miletix.motordeoferta.service.agent.ServicoAtualizacaoOfertas;
import br.com.miletix.motordeoferta.shared.server.ListModel;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/** Requisites, benefits, offers, the offers in force, the offer wizards and the offer change report. */
class OfertasTest extends ServicoTeste {

	/**
	 * Parses the GET responses in lista and serializes the maps sent back in the change-report
	 * test.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();
	/**
	 * Today as yyyy-MM-dd, fixed when the class loads.
	 */
	private static final String HOJE = dia(0);
	/**
	 * A JSON fragment for branch 1 alone, written with single quotes like every body in this
	 * class.
	 */
	private static final String FILIAL_1 = "'empresas':[{'idEmpresa':'1'}]";

	@Autowired
	private OfertaBs ofertaBs;
	@Autowired
	private ServicoAtualizacaoOfertas servicoAtualizacaoOfertas;

	@BeforeEach
	void concentradorSemFidelidade() {
		// An empty TIPO_CONEXAO_FONTE_DADOS is sent along with the other keys.
		// PRECO_PROMOCIONAL_ABAIXO_CUSTO 'N' is what makes the below-cost benefit in the refusal
		// test fail.
		parametros("{'TIPO_SERVIDOR_MOTOR_OFERTAS':'CONCENTRADOR','TIPO_CONEXAO_FONTE_DADOS':'',"
				+ "'UTILIZA_PROGRAMA_FIDELIDADE_ACUMULO_PONTOS':'N','PRECO_PROMOCIONAL_ABAIXO_CUSTO':'N'}");
	}

	@Test
	void requisitosSaoIncluidosConsultadosAlteradosEExcluidos() {
		// The coupon T4CUP1 is inserted first because the requisite below names it under
		// cuponsDesconto.
		assertEquals(true, post("cupomDesconto/inserirCupomDesconto", "{'codigo':'T4CUP1','numero':'1','dataInicio':'" + HOJE + "','dataValidade':'" + dia(10) + "'}"));
		Map<String, Object> incluido = postModel("requisito/inserirRequisito", requisito("T4 Requisito completo", HOJE, dia(10),
				"'empresas':[{'idEmpresa':'1'},{'idEmpresa':'2'}],'horaInicial':'08:00','horaFinal':'22:00','diasOferta':[{'codigoDia':1},{'codigoDia':5}],"
				+ "'brinde':true,'produtosGatilhoBrinde':[{'idProduto':'100','codigoBarras':'7891000','quantiadeGatilho':'2'}],"
				+ "'utilizaCupomDesconto':true,'cuponsDesconto':[{'codigo':'T4CUP1'}],'filtros':{'finalizadoras':[{'idFinalizadora':'1'}],"
				+ "'ramosAtividade':[{'idRamoAtividade':'3'}],'clientes':[{'idCliente':'10'}],'fornecedores':[{'idFornecedor':'5'}],"
				+ "'vendedores':[{'idVendedor':'7'}],'marcas':[{'idMarca':'2'}],'classificacaoMercadologica':{'idDepartamento':'1',"
				+ "'idsSecoes':[{'idSecao':'11'}],'idsCategorias':[{'idCategoria':'111'}],'idsSubcategorias':[{'idSubcategoria':'1111'}]},"
				+ "'produtos':[{'idProduto':'100','codigoBarras':'7891000'},{'idProduto':'101','codigoBarras':'7891001'}]}"));
		// Kept as Object because the code comes back as a JSON number and is spliced unquoted into
		// later bodies such as {'codigo':12}.
		Object codigo = incluido.get("codigo");
		String id = (String) incluido.get("idRequisito");

		Map<String, Object> consultado = postModel("requisito/consultarRequisitoPorCodigo", "{'codigo':" + codigo + "}");
		// The three fields are compared as one list so that a failure shows all of them at once.
		assertEquals(List.of(id, dia(10), "08:00"), List.of(consultado.get("idRequisito"), consultado.get("dataFinal"), consultado.get("horaInicial")));
		assertTrue(descricoes(postLista("requisito/listaRequisitosSimplificado", "{}")).contains("T4 Requisito completo"));

		Map<String, Object> carregado = postModel("requisito/carregarRequisito", "{'codigo':" + codigo + "}");
		Map<String, Object> filtros = modelo(carregado, "filtros");
		assertEquals(List.of(Map.of("codigoDia", 1), Map.of("codigoDia", 5)), carregado.get("diasOferta"));
		assertEquals("100", lista(carregado, "produtosGatilhoBrinde").get(0).get("idProduto"));
		assertEquals("T4CUP1", lista(carregado, "cuponsDesconto").get(0).get("codigo"));
		assertEquals(List.of(Map.of("idVendedor", "7")), filtros.get("vendedores"));
		assertEquals(List.of(Map.of("idSubcategoria", "1111")), modelo(filtros, "classificacaoMercadologica").get("idsSubcategorias"));
		assertEquals(2, lista(filtros, "produtos").size());
		assertTrue(postLista("requisito/listarRequisitos", "{}").stream().anyMatch(r -> id.equals(r.get("idRequisito")) && lista(r, "empresas").size() == 2));

		// The change sends only branch 3 and no filtros. Reloading then shows the branches
		// replaced and the product filter emptied, so a change replaces those lists instead of
		// merging them.
		assertEquals(true, post("requisito/alterarRequisito", requisito("T4 Requisito alterado", HOJE, dia(12),
				"'idRequisito':'" + id + "','empresas':[{'idEmpresa':'3'}]")));
		carregado = postModel("requisito/carregarRequisito", "{'idRequisito':'" + id + "'}");
		assertEquals(List.of("T4 Requisito alterado", List.of(Map.of("idEmpresa", "3"))), List.of(carregado.get("descricao"), carregado.get("empresas")));
		assertTrue(lista(modelo(carregado, "filtros"), "produtos").isEmpty());
		// One change leaves exactly one row in logrequisitos.
		assertEquals(1, banco().queryForObject("select count(*) from logrequisitos where idrequisito = ?::uuid", Integer.class, id));

		// Deletion is logical. The requisite leaves the simplified list but is still found by code
		// with excluido S.
		assertEquals(true, post("requisito/excluirRequistio", "{'idRequisito':'" + id + "'}"));
		assertFalse(descricoes(postLista("requisito/listaRequisitosSimplificado", "{}")).contains("T4 Requisito alterado"));
		assertEquals("S", postModel("requisito/consultarRequisitoPorCodigo", "{'codigo':" + codigo + "}").get("excluido"));
		// A valid requisite is answered with an empty map.
		assertEquals(Map.of(), post("requisito/validarRequisitos", requisito("T4 Valido", HOJE, dia(1), FILIAL_1)));
	}

	@Test
	void beneficiosSaoIncluidosConsultadosAlteradosEExcluidos() {
		// One benefit of each kind: a percentage with mercadological filters, a fixed amount,
		// promotional prices, a multiple price, a gift and a discount coupon.
		Object percentual = inserirBeneficio("T4 Percentual", "'percentualDesconto':'10','filtros':{'classificacaoMercadologica':{'idDepartamento':'1',"
				+ "'idsSecoes':[{'idSecao':'11'},{'idSecao':'12'}]},'produtos':[{'idProduto':'100','codigoBarras':'7891000'}]}").get("codigo");
		Map<String, Object> fixo = inserirBeneficio("T4 Valor fixo", "'valorDescontoReal':'5'");
		Object preco = inserirBeneficio("T4 Preco promocional", "'usaPrecoPromocional':true,'produtosPrecoPromocional':["
				+ "{'idProduto':'100','precoPromocional':'3.99','custoFinanceiro':'2.5'},{'idProduto':'101','precoPromocional':'5.49','custoFinanceiro':'4'}]").get("codigo");
		Object multiplo = inserirBeneficio("T4 Valor multiplo", "'valorMultiplo':true,'produtosValorMultiplo':[{'idProduto':'100','precoPromocional':'10','quantidade':'3'}]").get("codigo");
		Object brinde = inserirBeneficio("T4 Brinde", "'brinde':true,'tipoBrinde':'BRINDE','produtosGatilhoBrinde':[{'idProduto':'200','quantiadeGatilho':'1'}]").get("codigo");
		Object cupom = inserirBeneficio("T4 Cupom", "'utilizaCupomDesconto':true,'produtosCupomDesconto':[{'idProduto':'100','valorDesconto':'2','percentualDesconto':'0'},"
				+ "{'idProduto':'101','valorDesconto':'0','percentualDesconto':'15'}]").get("codigo");

		// intValue compares the amount whatever numeric type the JSON parser gives it, so 5 and
		// 5.0 both pass.
		assertEquals(5, ((Number) postModel("beneficio/consultarBeneficioPorCodigo", "{'codigo':" + fixo.get("codigo") + "}").get("valorDescontoReal")).intValue());
		assertEquals(2, lista(carregarBeneficio(preco), "produtosPrecoPromocional").size());
		// quantidade was sent as '3' and is expected back as the integer 3.
		assertEquals(3, lista(carregarBeneficio(multiplo), "produtosValorMultiplo").get(0).get("quantidade"));
		assertEquals("200", lista(carregarBeneficio(brinde), "produtosGatilhoBrinde").get(0).get("idProduto"));
		assertEquals(2, lista(carregarBeneficio(cupom), "produtosCupomDesconto").size());
		assertTrue(descricoes(postLista("beneficio/listarBeneficiosSimplificado", "{}")).containsAll(
				List.of("T4 Percentual", "T4 Valor fixo", "T4 Preco promocional", "T4 Valor multiplo", "T4 Brinde", "T4 Cupom")));
		// The full listing is searched for the percentage benefit to check that both sections, 11
		// and 12, of department 1 survive the round trip.
		Map<String, Object> classificacao = postLista("beneficio/listarBeneficios", "{}").stream().filter(b -> percentual.equals(b.get("codigo")))
				.map(b -> modelo(modelo(b, "filtros"), "classificacaoMercadologica")).findFirst().orElseThrow();
		assertEquals(List.of("1", List.of(Map.of("idSecao", "11"), Map.of("idSecao", "12"))), List.of(classificacao.get("idDepartamento"), classificacao.get("idsSecoes")));

		String idFixo = (String) fixo.get("idBeneficio");
		assertEquals(true, post("beneficio/alterarBeneficio", beneficio("T4 Valor fixo alterado", "'idBeneficio':'" + idFixo + "','valorDescontoReal':'6'")));
		assertEquals(6, ((Number) postModel("beneficio/consultarBeneficioPorCodigo", "{'codigo':" + fixo.get("codigo") + "}").get("valorDescontoReal")).intValue());
		// As with requisites, one change of a benefit writes one row in logbeneficios.
		assertEquals(1, banco().queryForObject("select count(*) from logbeneficios where idbeneficio = ?::uuid", Integer.class, idFixo));
		assertEquals(true, post("beneficio/excluirBeneficio", "{'idBeneficio':'" + idFixo + "'}"));
		assertFalse(descricoes(postLista("beneficio/listarBeneficiosSimplificado", "{}")).contains("T4 Valor fixo alterado"));
	}

	@Test
	void ofertasLigamRequisitosEBeneficios() {
		// The two requisites differ only in their brand filter, 1 against 2.
		Map<String, Object> requisito1 = postModel("requisito/inserirRequisito", requisito("T4 Req oferta 1", HOJE, dia(5), FILIAL_1 + ",'filtros':{'marcas':[{'idMarca':'1'}]}"));
		Map<String, Object> requisito2 = postModel("requisito/inserirRequisito", requisito("T4 Req oferta 2", HOJE, dia(5), FILIAL_1 + ",'filtros':{'marcas':[{'idMarca':'2'}]}"));
		String beneficio1 = (String) inserirBeneficio("T4 Ben oferta 1", "'percentualDesconto':'10'").get("idBeneficio");
		String beneficio2 = (String) inserirBeneficio("T4 Ben oferta 2", "'percentualDesconto':'20'").get("idBeneficio");
		String requisitos = "[{'idRequisito':'" + requisito1.get("idRequisito") + "'},{'idRequisito':'" + requisito2.get("idRequisito") + "'}]";
		assertEquals(true, post("oferta/inserirOferta", "{'descricao':'T4 Oferta','requisitos':" + requisitos + ",'beneficios':[{'idBeneficio':'" + beneficio1 + "'}]}"));

		Map<String, Object> oferta = postLista("ofertas/listarOfertas", "{}").stream().filter(o -> "T4 Oferta".equals(o.get("descricao"))).findFirst().orElseThrow();
		String codigo = "{'codigo':" + oferta.get("codigo") + "}";
		assertEquals(oferta.get("idOferta"), postModel("oferta/consultarOfertaPorCodigo", codigo).get("idOferta"));
		// Looking up by the second requisite's code or by the benefit's id both find the offer.
		assertEquals(List.of("T4 Oferta"), descricoes(postLista("oferta/consutarOfertaPorCodigoRequisito", "{'codigo':" + requisito2.get("codigo") + "}")));
		assertEquals(List.of("T4 Oferta"), descricoes(postLista("oferta/consutarOfertaPorCodigoBeneficio", "{'idBeneficio':'" + beneficio1 + "'}")));
		Map<String, Object> carregada = postModel("oferta/carregarOferta", codigo);
		assertEquals(List.of(2, 1), List.of(lista(carregada, "requisitos").size(), lista(carregada, "beneficios").size()));
		assertEquals(List.of(Map.of("idMarca", "1"), Map.of("idMarca", "2")), modelo(lista(carregada, "requisitos").get(1), "filtros").get("marcas"));
		assertEquals(List.of("T4 Req oferta 1", "T4 Req oferta 2"), descricoes(lista(postModel("oferta/carregarOfertaParaCadastro", codigo), "requisitos")));
		// The addition checks take ids under the key value. The call asks whether requisite 2 may
		// join an offer holding requisite 1.
		assertEquals(true, post("oferta/validarAdicaoRequisito", "{'requisitos':[{'value':'" + requisito1.get("idRequisito") + "'}],'beneficios':[],"
				+ "'itemSelecionado':{'value':'" + requisito2.get("idRequisito") + "'}}"));
		// replace turns the idRequisito keys of the requisites array into value keys, so the same
		// two ids are reused for this check.
		assertEquals(true, post("oferta/validarAdicaoBeneficio", "{'requisitos':" + requisitos.replace("idRequisito", "value") + ",'beneficios':[],"
				+ "'itemSelecionado':{'value':'" + beneficio2 + "'}}"));

		// The change swaps both lists, leaving only requisite 2 and benefit 2.
		assertEquals(true, post("oferta/alterarOferta", "{'idOferta':'" + oferta.get("idOferta") + "','descricao':'T4 Oferta alterada',"
				+ "'requisitos':[{'idRequisito':'" + requisito2.get("idRequisito") + "'}],'beneficios':[{'idBeneficio':'" + beneficio2 + "'}]}"));
		Map<String, Object> alterada = postModel("oferta/carregarOfertaParaCadastro", codigo);
		assertEquals(List.of("T4 Oferta alterada", List.of("T4 Req oferta 2"), List.of("T4 Ben oferta 2")),
				List.of(alterada.get("descricao"), descricoes(lista(alterada, "requisitos")), descricoes(lista(alterada, "beneficios"))));

		// One call creates a requisite, a benefit and an offer joining them, and answers with the
		// new idOferta.
		Map<String, Object> combinada = postModel("oferta/inserirOfertaRequisitoBeneficio", "{'descricao':'T4 Oferta combinada','requisito':"
				+ requisito("T4 Req combinado", HOJE, dia(5), FILIAL_1) + ",'beneficio':" + beneficio("T4 Ben combinado", "'percentualDesconto':'5'") + "}");
		assertTrue(descricoes(postLista("ofertas/listarOfertas", "{}")).containsAll(List.of("T4 Oferta alterada", "T4 Oferta combinada")));
		assertEquals(List.of("T4 Req combinado"), descricoes(lista(postModel("oferta/carregarOfertaParaCadastro", "{'idOferta':'" + combinada.get("idOferta") + "'}"), "requisitos")));

		assertEquals(true, post("oferta/excluirOferta", "{'idOferta':'" + oferta.get("idOferta") + "'}"));
		assertFalse(descricoes(postLista("ofertas/listarOfertas", "{}")).contains("T4 Oferta alterada"));
		assertEquals("S", postModel("oferta/consultarOfertaPorCodigo", codigo).get("excluido"));
		// After one change and one deletion, the offer has 2 rows in logofertas.
		assertEquals(2, banco().queryForObject("select count(*) from logofertas where idoferta = ?::uuid", Integer.class, oferta.get("idOferta")));
	}

	@Test
	void ofertasVigentesSaoCarregadasNoInicioERecarregadas() throws InterruptedException {
		inserirOferta("T4 Vigente hoje", HOJE, dia(3));
		inserirOferta("T4 Vigente mes que vem", dia(30), dia(40));
		// The reload returns before the list is rebuilt, hence the polling below.
		post("oferta/recarregarOfertasVigentesParaDia", "{}");
		List<String> vigentes = descricoes(vigentesQuando(v -> descricoes(v).contains("T4 Vigente hoje")));
		assertFalse(vigentes.contains("T4 Vigente mes que vem"));
		// GET oferta lists every offer, including the one starting in 30 days that is not in force
		// today.
		assertTrue(descricoes(lista("oferta")).containsAll(List.of("T4 Vigente hoje", "T4 Vigente mes que vem")));

		inserirOferta("T4 Vigente na partida", HOJE, HOJE);
		vigentesQuando(v -> descricoes(v).contains("T4 Vigente na partida"));
		// With the list cleared, the startup load alone must bring the offer back. It is read
		// right after the call with no polling, so that load is complete when the method returns.
		ofertaBs.setOfertasVigentesHoje(null);
		servicoAtualizacaoOfertas.carregarOfertasVigentesParaDiaStartuo();
		assertTrue(descricoes(ofertaBs.getOfertasVigentesHoje()).contains("T4 Vigente na partida"));
	}

	@Test
	void assistentesCriamTabloideTrocaDePontosEBrinde() throws InterruptedException {
		// Both products carry promotional prices above their costs, 4.99 over 3 and 6.49 over 5,
		// so the below-cost rule does not refuse them.
		String produtos = "[{'idProduto':'100','codigoBarras':'7891000','idProdutoPrincipal':'100','precoPromocional':'4.99','custoFinanceiro':'3'},"
				+ "{'idProduto':'101','codigoBarras':'7891001','idProdutoPrincipal':'101','precoPromocional':'6.49','custoFinanceiro':'5'}]";
		assertEquals(false, postModel("wizard/criarTabloide", "{'descricao':'T4 Tabloide','empresas':[{'idEmpresa':'1'},{'idEmpresa':'2'}],"
				+ "'dataInicial':'" + HOJE + "','dataFinal':'" + dia(9) + "','produtos':" + produtos + "}").get("houveErro"));
		// A product without precoPromocional makes the tabloid wizard answer with a required-field
		// message instead of houveErro false.
		assertEquals("Campo[s] Obrigatorio : [precoPromocional]", postModel("wizard/criarTabloide", "{'descricao':'T4 Tabloide sem preco'," + FILIAL_1
				+ ",'dataInicial':'" + HOJE + "','dataFinal':'" + dia(9) + "','produtos':[{'idProduto':'100','codigoBarras':'7891000','idProdutoPrincipal':'100'}]}").get("mensagem"));
		assertEquals(false, postModel("wizard/criarPoliticaTrocaPontos", "{'descricao':'T4 Troca de pontos'," + FILIAL_1 + ",'dataInicial':'" + HOJE
				+ "','dataFinal':'" + dia(30) + "','quantidadePontos':'500','quantidadeLimiteResgate':'2','produtos':" + produtos + "}").get("houveErro"));
		assertEquals(false, postModel("wizard/criarBrinde", brinde("T4 Brinde", "'quantidadeMultiplaBrinde':'2'")).get("houveErro"));

		List<Map<String, Object>> ofertas = postLista("ofertas/listarOfertas", "{}");
		assertTrue(descricoes(ofertas).containsAll(List.of("T4 Tabloide", "T4 Troca de pontos", "T4 Brinde")));
		List<Map<String, Object>> vigentes = vigentesQuando(v -> descricoes(v).containsAll(List.of("T4 Tabloide", "T4 Troca de pontos", "T4 Brinde")));
		Map<String, Object> troca = lista(vigentes.stream().filter(o -> "T4 Troca de pontos".equals(o.get("descricao"))).findFirst().orElseThrow(), "requisitos").get(0);
		// The points-exchange requisite keeps the wizard's 500 points as an integer, with
		// trocaPontos set.
		assertEquals(List.of(true, 500), List.of(troca.get("trocaPontos"), troca.get("quantidadePontos")));

		Map<String, Object> oferta = ofertas.stream().filter(o -> "T4 Brinde".equals(o.get("descricao"))).findFirst().orElseThrow();
		Map<String, Object> cadastro = postModel("oferta/carregarOfertaParaCadastro", "{'idOferta':'" + oferta.get("idOferta") + "'}");
		Map<String, Object> beneficio = lista(cadastro, "beneficios").get(0);
		// The update reuses the wizard body with the existing offer, requisite and benefit ids,
		// and raises the gift multiple from 2 to 3.
		String atualizacao = brinde("T4 Brinde", "'quantidadeMultiplaBrinde':'3','idOferta':'" + oferta.get("idOferta")
				+ "','codigoOferta':" + oferta.get("codigo") + ",'idRequisito':'" + lista(cadastro, "requisitos").get(0).get("idRequisito")
				+ "','idBeneficio':'" + beneficio.get("idBeneficio") + "'");
		// Without a user in the session the update fails at its last step, recording who changed it, and nothing of it stays.
		assertEquals(true, postModel("wizard/atualizarBrinde", atualizacao).get("houveErro"));
		assertEquals(2, postModel("beneficio/consultarBeneficioPorCodigo", "{'codigo':" + beneficio.get("codigo") + "}").get("quantidadeMultiplaBrinde"));
		// After logging in, the same update goes through and the benefit reads 3.
		entrarComoAdministrador();
		assertEquals(false, postModel("wizard/atualizarBrinde", atualizacao).get("houveErro"));
		assertEquals(3, postModel("beneficio/consultarBeneficioPorCodigo", "{'codigo':" + beneficio.get("codigo") + "}").get("quantidadeMultiplaBrinde"));
	}

	@Test
	void relatorioMostraOQueOAssistenteDeOfertaAlterou() throws Exception {
		Map<String, Object> oferta = inserirOferta("T4 Oferta relatada", HOJE, dia(5));
		Map<String, Object> cadastro = postModel("oferta/carregarOfertaParaCadastro", "{'idOferta':'" + oferta.get("idOferta") + "'}");
		Map<String, Object> requisito = postModel("requisito/carregarRequisito", "{'idRequisito':'" + lista(cadastro, "requisitos").get(0).get("idRequisito") + "'}");
		Map<String, Object> beneficio = postModel("beneficio/carregarBeneficio", "{'idBeneficio':'" + lista(cadastro, "beneficios").get(0).get("idBeneficio") + "'}");
		// The requisite carries the offer's id and code so the wizard change is recorded against
		// this offer.
		requisito.put("idOferta", oferta.get("idOferta"));
		requisito.put("codigoOferta", oferta.get("codigo"));
		// Two changes are made: the real discount goes from 5 to 7 and the end date moves from day
		// 5 to day 8. Each appears as an "old ---> new" line in the report.
		beneficio.put("valorDescontoReal", 7);
		requisito.put("dataFinal", dia(8));

		entrarComoAdministrador();
		// Both loaded maps are sent back as objects under requisitos and beneficios, with all
		// their other fields unchanged.
		assertEquals(true, post("beneficio/alterarOfertaWizard", JSON.writeValueAsString(Map.of("requisitos", requisito, "beneficios", beneficio))));
		List<Map<String, Object>> alteracoes = postLista("relatorioLogAlteracoesOfertas/consultarOfertas",
				"{'dataInicial':'" + HOJE + "','dataFinal':'" + HOJE + "','codigo':" + oferta.get("codigo") + "}");
		// The report for today, filtered by the offer's code, holds one entry made by admin.
		assertEquals(1, alteracoes.size());
		assertEquals("admin", alteracoes.get(0).get("nome"));
		assertTrue(alteracoes.get(0).get("dadosAlterados").toString().contains("Alteração no Valor desconto real:5 ---> 7"), alteracoes.toString());
		// Dates are printed as Date.toString of local midnight, so meiaNoite builds the expected
		// text for day 5 and day 8.
		assertTrue(alteracoes.get(0).get("dadosAlterados").toString().contains("Alteração na data final:" + meiaNoite(dia(5)) + " ---> " + meiaNoite(dia(8))), alteracoes.toString());
		// The change was logged today, so a window of tomorrow through the day after is empty.
		assertEquals(List.of(), postLista("relatorioLogAlteracoesOfertas/consultarOfertas", "{'dataInicial':'" + dia(1) + "','dataFinal':'" + dia(2) + "'}"));
	}

	@Test
	void requisitoBeneficioEOfertaInvalidosSaoRecusados() {
		// Each requisite below breaks one rule while everything else is valid, so each message
		// identifies its rule.
		assertEquals("Selecione ao menos uma filial.", erro(post("requisito/inserirRequisito", requisito("T4 Recusado", HOJE, dia(1), "'empresas':[]"))));
		assertEquals("A data final dever se maior que a data inicial!", erro(post("requisito/inserirRequisito", requisito("T4 Recusado", dia(2), dia(1), FILIAL_1))));
		assertEquals("A data inicial deve ser maior ou igual a data atual!", erro(post("requisito/inserirRequisito", requisito("T4 Recusado", dia(-1), dia(1), FILIAL_1))));
		assertEquals("Hora inicial inválida, o formato da hora deve ser HH:MM.",
				erro(post("requisito/inserirRequisito", requisito("T4 Recusado", HOJE, dia(1), FILIAL_1 + ",'horaInicial':'8h','horaFinal':'12:00'"))));
		assertEquals("Lista de gatilhos não foi informada.", erro(post("requisito/inserirRequisito", requisito("T4 Recusado", HOJE, dia(1), FILIAL_1 + ",'brinde':true"))));
		assertEquals("Informe o cupom de desconto.", erro(post("requisito/inserirRequisito", requisito("T4 Recusado", HOJE, dia(1), FILIAL_1 + ",'utilizaCupomDesconto':true"))));
		String id = (String) postModel("requisito/inserirRequisito", requisito("T4 Editado para tras", HOJE, dia(1), FILIAL_1)).get("idRequisito");
		// A change may move the start three days into the past, though an insert starting
		// yesterday is refused above.
		assertEquals(true, post("requisito/alterarRequisito", requisito("T4 Editado para tras", dia(-3), dia(1), FILIAL_1 + ",'idRequisito':'" + id + "'")));

		// 100.01 is just above the highest percentage accepted.
		assertEquals("Informe um percentual de desconto válido", erro(post("beneficio/inserirBeneficio", beneficio("T4 Recusado", "'percentualDesconto':'100.01'"))));
		// A price of 1 against a cost of 2.5 is refused because PRECO_PROMOCIONAL_ABAIXO_CUSTO is
		// 'N'.
		assertEquals("Não é permitido preço promocional abaixo do custo financeiro.", erro(post("beneficio/inserirBeneficio", beneficio("T4 Recusado",
				"'usaPrecoPromocional':true,'produtosPrecoPromocional':[{'idProduto':'100','precoPromocional':'1','custoFinanceiro':'2.5'}]"))));
		assertEquals("Informe todos os valor ou percentual para os produtos do cupom de desconto.", erro(post("beneficio/inserirBeneficio", beneficio("T4 Recusado",
				"'utilizaCupomDesconto':true,'produtosCupomDesconto':[{'idProduto':'100','valorDesconto':'0','percentualDesconto':'0'}]"))));

		assertEquals("Informe uma descrição.", erro(post("oferta/inserirOferta", "{'descricao':'','requisitos':[],'beneficios':[]}")));
		// The missing requisite is reported even though the benefit id x names no benefit.
		assertEquals("Selecione ao menos um requisito.", erro(post("oferta/inserirOferta", "{'descricao':'T4 Recusado','requisitos':[],'beneficios':[{'idBeneficio':'x'}]}")));
		assertEquals("Selecione ao menos um benefícios.", erro(post("oferta/inserirOferta", "{'descricao':'T4 Recusado','requisitos':[{'idRequisito':'" + id + "'}],'beneficios':[]}")));
		// The three counts are summed in one query, so 0 means no refused body left a requisite,
		// benefit or offer.
		assertEquals(0, banco().queryForObject("select (select count(*) from requisitos where descricao = 'T4 Recusado') + (select count(*) from beneficios "
				+ "where descricao = 'T4 Recusado') + (select count(*) from ofertas where descricao = 'T4 Recusado')", Integer.class));
	}

	@Test
	void requisitosEBeneficiosSoSeJuntamNumaOfertaQuandoCombinam() {
		// The only quoted '2' in base is the branch id, since '20:00' does not match, so the
		// replace below changes just branch 2 to 3.
		String base = "'horaInicial':'08:00','horaFinal':'20:00','diasOferta':[{'codigoDia':1},{'codigoDia':5}],'empresas':[{'idEmpresa':'1'},{'idEmpresa':'2'}]";
		String gatilho = ",'brinde':true,'produtosGatilhoBrinde':[{'idProduto':'100','quantiadeGatilho':'1'}]";
		String brinde = idRequisito(requisito("T4 Junta brinde", HOJE, dia(5), base + gatilho));
		String outraFilial = idRequisito(requisito("T4 Junta outra filial", HOJE, dia(5), base.replace("'2'", "'3'") + gatilho));
		// The same days are given in the order 5,1 and there is no gift trigger. The refusal this
		// requisite meets below is the gift-type one, not the filter one.
		String comum = idRequisito(requisito("T4 Junta comum", HOJE, dia(5), base.replace("{'codigoDia':1},{'codigoDia':5}", "{'codigoDia':5},{'codigoDia':1}")));
		// This requisite is on branch 1 only and requires a multiple of 3 items.
		String multiplos = idRequisito(requisito("T4 Junta multiplos", HOJE, dia(5), FILIAL_1 + ",'quantidadeItens':'3'"));
		String percentual = (String) inserirBeneficio("T4 Junta percentual", "'percentualDesconto':'10'").get("idBeneficio");
		String atacado = (String) inserirBeneficio("T4 Junta atacado", "'usarPrecoAtacado':true").get("idBeneficio");
		String pontos = (String) inserirBeneficio("T4 Junta pontos", "'acumulaPontos':true").get("idBeneficio");

		assertEquals("Os requisitos e benefícios devem possuir os mesmos filtros de empresa e vigência.", erro(adicionar("Requisito", brinde, "", outraFilial)));
		assertEquals("Requisitos do tipo \"Brinde\" só pode ser ligado a outros requisitos/benefícios do tipo \"Brinde\".", erro(adicionar("Requisito", brinde, "", comum)));
		// The offer already holds the percentage benefit, so adding the wholesale-price benefit is
		// refused.
		assertEquals("Não é permitido vincular mais de um benefício a uma oferta.", erro(adicionar("Beneficio", comum, percentual, atacado)));
		assertEquals("Benefícios do tipo \"Brinde\" só pode ser ligado a outros benefícios/requisitos do tipo \"Brinde\".", erro(adicionar("Beneficio", brinde, "", percentual)));
		// Only the start of the multiple-quantity message is checked.
		assertTrue(erro(adicionar("Beneficio", multiplos, "", atacado)).startsWith("Não é possível vincular um requisito com quantide múltipla de itens"));
		assertEquals("Benefício do tipo \"Acumula pontos\" só pode ser ligados a requisitos do tipo \"Cliente fidelidade\".", erro(adicionar("Beneficio", comum, "", pontos)));
		// A multiple-quantity requisite may join a plain percentage benefit, and the check answers
		// true.
		assertEquals(true, adicionar("Beneficio", multiplos, "", percentual));
	}

	@Test
	void ofertaEstaEmVigorNosDiasDoSeuRequisito() throws InterruptedException {
		inserirOferta("T4 Dia acaba hoje", HOJE, HOJE);
		inserirOferta("T4 Dia futuro", dia(10), dia(20));
		// The offer is inserted and deleted at once, so it must never appear in force.
		post("oferta/excluirOferta", "{'idOferta':'" + inserirOferta("T4 Dia excluida", HOJE, dia(5)).get("idOferta") + "'}");
		// The wait also requires the deleted offer to be gone, so the list read reflects the
		// deletion.
		List<String> hoje = descricoes(vigentesQuando(v -> descricoes(v).contains("T4 Dia acaba hoje") && !descricoes(v).contains("T4 Dia excluida")));
		assertFalse(hoje.contains("T4 Dia futuro") || hoje.contains("T4 Dia excluida"));

		try {
			// The list is emptied, then loaded for noon 15 days ahead. That day lies within day 10
			// to day 20 of T4 Dia futuro and after the single day of T4 Dia acaba hoje.
			ofertaBs.setOfertasVigentesHoje(new ListModel());
			ofertaBs.carregarOfertasVigentesParaDia(Date.from(LocalDate.now().plusDays(15).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()), true);
			List<String> diaQuinze = descricoes(ofertaBs.obterOfertasVigentesProcessarVenda());
			assertTrue(diaQuinze.contains("T4 Dia futuro"));
			assertFalse(diaQuinze.contains("T4 Dia acaba hoje") || diaQuinze.contains("T4 Dia excluida"));
		} finally {
			// Clearing and reloading without a date puts today's offers back, so later tests do
			// not read the day-15 list.
			ofertaBs.setOfertasVigentesHoje(null);
			ofertaBs.carregarOfertasVigentesParaDia();
		}
	}

	@Test
	void falhaNoMeioDeUmaInclusaoNaoDeixaLinhas() {
		// The bad day 'terca' follows a valid day and two branches in the same body. The refusal
		// names it, and the count below shows no requisite row stayed.
		assertTrue(erro(post("requisito/inserirRequisito", requisito("T4 Meio caminho", HOJE, dia(1),
				"'empresas':[{'idEmpresa':'1'},{'idEmpresa':'2'}],'diasOferta':[{'codigoDia':2},{'codigoDia':'terca'}]"))).contains("terca"));
		// The requisite is valid, but the benefit repeats empresas as [], which replaces FILIAL_1.
		// The combined insert is refused, and its requisite must not remain either.
		assertEquals("Selecione ao menos uma filial.", erro(post("oferta/inserirOfertaRequisitoBeneficio", "{'descricao':'T4 Meio caminho','requisito':"
				+ requisito("T4 Meio caminho", HOJE, dia(1), FILIAL_1) + ",'beneficio':" + beneficio("T4 Meio caminho", "'empresas':[]") + "}")));
		assertEquals(0, banco().queryForObject("select count(*) from requisitos where descricao = 'T4 Meio caminho'", Integer.class));
	}

	@Test
	void cargaQueFalhaNaoPrendeQuemLeAsOfertasVigentes() throws InterruptedException {
		inserirOferta("T4 Carga que falha", HOJE, dia(2));
		vigentesQuando(v -> descricoes(v).contains("T4 Carga que falha"));
		// The loyalty parameter is removed and the parameters are reloaded before the reload
		// below, so that reload runs without the key.
		banco().update("delete from parametros where chave = 'UTILIZA_PROGRAMA_FIDELIDADE_ACUMULO_PONTOS'");
		try {
			post("parametros/atualizarParametros", "{}");
			ofertaBs.setOfertasVigentesHoje(new ListModel());
			post("oferta/recarregarOfertasVigentesParaDia", "{}");
			// assertTimeoutPreemptively runs the polling on another thread and aborts it after 20
			// s. A reader held up by the failed load therefore fails the test instead of hanging
			// it.
			List<Map<String, Object>> vigentes = assertTimeoutPreemptively(Duration.ofSeconds(20),
					() -> vigentesQuando(v -> descricoes(v).contains("T4 Carga que falha")));
			assertTrue(descricoes(vigentes).contains("T4 Carga que falha"));
		} finally {
			// on conflict do nothing keeps the restore from failing if the key is already back.
			// The parameters and the offers are then reloaded for the tests that follow.
			banco().update("insert into parametros values ('UTILIZA_PROGRAMA_FIDELIDADE_ACUMULO_PONTOS', 'N') on conflict do nothing");
			post("parametros/atualizarParametros", "{}");
			post("oferta/recarregarOfertasVigentesParaDia", "{}");
		}
	}

	/**
	 * Today plus dias as yyyy-MM-dd. A negative value gives a past day, as in dia(-1).
	 */
	private static String dia(int dias) {
		return LocalDate.now().plusDays(dias).toString();
	}

	/** How the change report prints a day: Date.toString of its midnight. */
	private static String meiaNoite(String dia) {
		return Date.from(LocalDate.parse(dia).atStartOfDay(ZoneId.systemDefault()).toInstant()).toString();
	}

	private static String requisito(String descricao, String inicio, String fim, String outros) {
		// Fixed value range 1 to 999 and quantity range 1 to 99. outros goes last, so it can add
		// keys such as empresas or idRequisito.
		return "{'descricao':'" + descricao + "','dataInicial':'" + inicio + "','dataFinal':'" + fim + "','valorInicial':'1','valorFinal':'999',"
				+ "'quantidadeInicial':'1','quantidadeFinal':'99'," + outros + "}";
	}

	/** A benefit of 0 % on branch 1; outros may repeat a key to replace its value. */
	private static String beneficio(String descricao, String outros) {
		return "{'descricao':'" + descricao + "','percentualDesconto':'0'," + FILIAL_1 + "," + outros + "}";
	}

	private static String brinde(String descricao, String outros) {
		// A gift offer on branch 1 for 9 days: 2 units of product 100 give 1 unit of product 200.
		// outros goes last, so it can repeat a key, such as quantidadeMultiplaBrinde, to replace
		// its value.
		return "{'descricao':'" + descricao + "'," + FILIAL_1 + ",'dataInicial':'" + HOJE + "','dataFinal':'" + dia(9) + "','tipoBrinde':'BRINDE',"
				+ "'percentualDesconto':'0','usaFamiliaProdutosRequisito':false,'usaFamiliaProdutosBeneficio':false,'aceitaMultQtdBrinde':true,"
				+ "'qualquerProdutoMixRequisito':false,'qualquerProdutoMixBeneficio':false,'produtosGatilhoBrinde':[{'idProduto':'100',"
				+ "'codigoBarras':'7891000','idProdutoPrincipal':'100','quantidade':'2'}],'produtosBeneficioBrinde':[{'idProduto':'200',"
				+ "'codigoBarras':'7892000','idProdutoPrincipal':'200','quantidade':'1'}]," + outros + "}";
	}

	private Map<String, Object> inserirBeneficio(String descricao, String outros) {
		return postModel("beneficio/inserirBeneficio", beneficio(descricao, outros));
	}

	private String idRequisito(String requisito) {
		return (String) postModel("requisito/inserirRequisito", requisito).get("idRequisito");
	}

	private Map<String, Object> carregarBeneficio(Object codigo) {
		return postModel("beneficio/carregarBeneficio", "{'codigo':" + codigo + "}");
	}

	/** An offer of one requisite on branch 1 for the period and one 5 R$ benefit. */
	private Map<String, Object> inserirOferta(String descricao, String inicio, String fim) {
		return postModel("oferta/inserirOfertaRequisitoBeneficio", "{'descricao':'" + descricao + "','requisito':" + requisito(descricao, inicio, fim, FILIAL_1)
				+ ",'beneficio':" + beneficio(descricao, "'valorDescontoReal':'5'") + "}");
	}

	/** Asks whether the requisite or benefit selecionado may join an offer of the requisite and benefit given (either may be ""). */
	private Object adicionar(String tipo, String requisito, String beneficio, String selecionado) {
		// tipo completes the route name: "Requisito" gives oferta/validarAdicaoRequisito. An empty
		// beneficio sends an empty beneficios array.
		return post("oferta/validarAdicao" + tipo, "{'requisitos':[{'value':'" + requisito + "'}],'beneficios':[" + (beneficio.isEmpty() ? "" : "{'value':'" + beneficio + "'}")
				+ "],'itemSelecionado':{'value':'" + selecionado + "'}}");
	}

	private void entrarComoAdministrador() {
		post("usuario/autenticar", "{'nome':'admin','senha':'x'}");
		// The administrator's password is read from configadminuser.mdo, key user.passw, in the
		// directory named by the system property motordeoferta.config.
		String senha = PropertiesUtils.carregarArquivoPropriedadeParaModel(
				new File(System.getProperty("motordeoferta.config"), "configadminuser.mdo").getPath()).getString("user.passw");
		assertEquals(true, postModel("usuario/autenticar", "{'nome':'admin','senha':'" + senha + "'}").get("autenticado"));
	}

	/** Reads GET oferta/vigentes-para-dia until the reload started before shows what is expected (at most 10 s). */
	private List<Map<String, Object>> vigentesQuando(Predicate<List<Map<String, Object>>> esperado) throws InterruptedException {
		List<Map<String, Object>> vigentes = lista("oferta/vigentes-para-dia");
		// At most 100 more reads at 100 ms, about 10 s. An empty body reads as null and counts as
		// not ready. The last list is returned even if the condition never held, so the caller's
		// assertions fail then.
		for (int i = 0; i < 100 && (vigentes == null || !esperado.test(vigentes)); i++) {
			Thread.sleep(100);
			vigentes = lista("oferta/vigentes-para-dia");
		}
		return vigentes;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> lista(String rota) {
		try {
			// Decoded as UTF-8 so accented descriptions compare correctly.
			String resposta = mvc.perform(MockMvcRequestBuilders.get("/" + rota)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
			// An empty body gives null instead of a parse error.
			return resposta.isEmpty() ? null : JSON.readValue(resposta, List.class);
		} catch (Exception e) {
			// Checked exceptions from MockMvc and Jackson are wrapped so this helper can be used
			// inside lambdas and predicates.
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> lista(Map<String, Object> modelo, String chave) {
		// The cast is unchecked, so a value of another shape fails only when an element is used.
		return (List<Map<String, Object>>) modelo.get(chave);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> modelo(Map<String, Object> modelo, String chave) {
		return (Map<String, Object>) modelo.get(chave);
	}

	private static List<String> descricoes(List<? extends Map<String, Object>> lista) {
		// Keeps the order of the list, so results can be compared with List.of in sequence.
		return lista.stream().map(m -> (String) m.get("descricao")).toList();
	}
}
