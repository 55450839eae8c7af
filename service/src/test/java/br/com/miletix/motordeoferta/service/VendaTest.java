/*
 * Tests sale processing, finalization and payment-method processing against the running service.
 * Each test creates offers for its own company (51 to 59) with oferta and posts a sale built by
 * venda. It then reads each item's discount and the accumulated points from the answer, or reads
 * the sale's row in the database. Several tests switch the sale parameters with parametrosVenda
 * between posts of the same sale to compare the modes.
 */
package br.com.miletix.motordeoferta.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Processing, finalizing and payment-method processing of a sale, and the pricing rules they rest on. */
class VendaTest extends VendaTeste {

	/**
	 * Reads the posicaovenda of the single sale with that identifier; JdbcTemplate.queryForObject
	 * throws when no row matches.
	 */
	private String posicao(String identificador) {
		return banco().queryForObject("select posicaovenda from vendas where identificadorvenda = ?", String.class, identificador);
	}

	@Test
	void vendaProcessadaRecebeAsOfertasDeCadaTipoEFicaPendente() {
		// 10% on product 4 gives 1.89, so its price is 18.90.
		oferta("51", "V51 cafe 10%", "'filtros':{'produtos':[" + produto("4") + "]}", "'percentualDesconto':'10','filtros':{'produtos':[" + produto("4") + "]}");
		String arrozFeijao = "'filtros':{'produtos':[" + produto("1") + "," + produto("2") + "]}";
		// The fixed 10 is split by value over one unit of 1 (27.90) and two of 2 (16.98). Product
		// 2 gets 10 × 16.98 / 44.88 ≈ 3.78, and product 1 takes the rest, 6.22.
		oferta("51", "V51 fixo", arrozFeijao, "'valorDescontoReal':'10'," + arrozFeijao);
		oferta("51", "V51 oleo", "'filtros':{'produtos':[" + produto("3") + "]}", "'usaPrecoPromocional':true,'produtosPrecoPromocional':"
				+ "[{'idProduto':'3','idProdutoPrincipal':'3','codigoBarras':'7891000000035','precoPromocional':'5.99','custoFinanceiro':'5.40','quantidade':'1'}]");
		// Each multiple of 50 in the sale buys one product 8 at 0.99.
		oferta("51", "V51 a cada 50", "'valorMultiplo':'50'", "'valorMultiplo':true,'produtosValorMultiplo':"
				+ "[{'idProduto':'8','idProdutoPrincipal':'8','codigoBarras':'7893000000019','precoPromocional':'0.99','quantidade':'1'}]");
		oferta("51", "V51 pontos", "'clienteFidelidade':true", "'acumulaPontos':true");
		// Three units of product 7 trigger product 6 as a gift. The gift's discount is its whole
		// price, 9.98, while product 7 itself gets none.
		assertEquals(false, postModel("wizard/criarBrinde", "{'descricao':'V51 brinde','empresas':[{'idEmpresa':'51'}],'dataInicial':'" + HOJE
				+ "','dataFinal':'" + FIM + "','tipoBrinde':'CONVENCIONAL','percentualDesconto':'0','usaFamiliaProdutosRequisito':false,"
				+ "'usaFamiliaProdutosBeneficio':false,'aceitaMultQtdBrinde':false,'quantidadeMultiplaBrinde':'0','qualquerProdutoMixRequisito':false,"
				+ "'qualquerProdutoMixBeneficio':false,'produtosGatilhoBrinde':[{'idProduto':'7','idProdutoPrincipal':'7','codigoBarras':'7892000000041',"
				+ "'quantidade':'3'}],'produtosBeneficioBrinde':[{'idProduto':'6','idProdutoPrincipal':'6','codigoBarras':'7892000000034','quantidade':'1'}]}")
				.get("houveErro"));
		aguardarOfertas("V51 brinde");

		Map<String, Object> venda = postModel("venda/processar", venda("51", "V51-1", "51000000051", "4:1,1:1,2:2,3:2,7:3,6:1,8:1", ""));

		assertNumero("1.89", desconto(venda, "4"));
		assertNumero("6.22", desconto(venda, "1"));
		assertNumero("3.78", desconto(venda, "2"));
		assertNumero("3.00", desconto(venda, "3"));
		assertNull(desconto(venda, "7"));
		assertNumero("9.98", desconto(venda, "6"));
		assertNumero("1.80", desconto(venda, "8"));
		// The points are stored on the sale's row, which stays VENDA_PENDENTE until it is
		// finalized.
		assertNumero("105.04", pontosAcumulados(venda));
		assertEquals("VENDA_PENDENTE", posicao("V51-1"));
		assertNumero("105.04", banco().queryForObject("select quantidadepontosacumulados from vendas where identificadorvenda = 'V51-1'", BigDecimal.class));

		// Finalizadora 3 pays 0, so the points equal finalizadora 1's 99.77. 99.77 holds one 50,
		// not two, so only one of the two units of product 8 gets 1.80.
		Map<String, Object> quaseCem = postModel("venda/processar", venda("51", "V51-2", "51000000051", "1:3.376,8:2",
				"'finalizadoras':[{'idFinalizadora':'3','valor':0},{'idFinalizadora':'1','valor':99.77}]"));
		assertNumero("1.80", desconto(quaseCem, "8"));
		assertNumero("99.77", pontosAcumulados(quaseCem));
	}

	@Test
	void vendaSemCampoObrigatorioERecusada() {
		// A blank numeroCaixa counts as absent; below, an empty idSecao and an empty product list
		// are refused the same way.
		assertEquals("O campo 'numeroCaixa' é obrigatório", erro(post("venda/processar", venda("52", "V52-1", "52000000052", "4:1", "").replace("'numeroCaixa':'52'", "'numeroCaixa':' '"))));
		assertEquals("O campo 'produto.idSecao' é obrigatório", erro(post("vendas/processar", venda("52", "V52-1", "52000000052", "4:1", "").replace("'idSecao':'2'", "'idSecao':''"))));
		assertEquals("Lista de produtos não pode ser vazia.", erro(post("venda/finalizar", venda("52", "V52-1", "52000000052", "4:1", "").replaceAll("'produtos':\\[.*\\],'fin", "'produtos':[],'fin"))));
		// None of the three refused requests left a row for V52-1.
		assertEquals(0, banco().queryForObject("select count(*) from vendas where identificadorvenda = 'V52-1'", Integer.class));
	}

	@Test
	@SuppressWarnings("unchecked")
	void vendaFinalizadaFechaEConfirmaOsPontosECanceladaOsEstorna() {
		oferta("52", "V52 pontos", "'clienteFidelidade':true", "'acumulaPontos':true");
		String cliente = "{'codigoCliente':'52000000052','cpfCnpj':'52000000052'}";
		Map<String, Object> venda = postModel("venda/processar", venda("52", "V52-2", "52000000052", "1:1,2:1", "'mensagens':['Bem-vindo']"));
		// One unit of 1 and one of 2: 27.90 + 8.49 = 36.39 points.
		assertNumero("36.39", pontosAcumulados(venda));
		((List<Map<String, Object>>) ((Map<String, Object>) venda.get("pontos")).get("movimentacao")).get(0).put("mensagens", List.of("Pontos creditados"));

		// Finalizes the processed answer after adding a message to its first points movement;
		// success answers with no content.
		assertNull(post("venda/finalizar", json(venda)));
		assertEquals("VENDA_FECHADA", posicao("V52-2"));
		assertNumero("36.39", postModel("clienteFidelidade/consultarSaldoPontosCliente", cliente).get("totalPontos"));

		// Resending the same sale with cancelada true takes the points back: balance, accumulated
		// and redeemed all return to zero, and a CANCELADO movement is listed before the GERADO
		// one for V52-2.
		venda.put("cancelada", true);
		assertNull(post("venda/finalizar", json(venda)));
		assertEquals("CANCELAMENTO_VENDA_FECHADA", posicao("V52-2"));
		assertNumero("0", postModel("clienteFidelidade/consultarSaldoPontosCliente", cliente).get("totalPontos"));
		Map<String, Object> resumo = postModel("clienteFidelidade/consultarPontosSaldoPontos", cliente);
		assertEquals(List.of(BigDecimal.ZERO, BigDecimal.ZERO), List.of(numero(resumo.get("pontosAcumulados")), numero(resumo.get("pontosResgatados"))));
		assertEquals(List.of("CANCELADO", "GERADO"), postLista("clienteFidelidade/consultarMovimentacaoPontosCliente", cliente).stream()
				.filter(m -> "V52-2".equals(m.get("idLancamentoVenda"))).map(m -> m.get("tipo")).toList());
	}

	@Test
	@SuppressWarnings("unchecked")
	void finalizadorasDaVendaRecebemODescontoDaSuaOfertaUmaVez() {
		// The 5% offer depends on finalizadora 4, so processing a sale without that payment gives
		// no discount.
		oferta("53", "V53 pix 5%", "'filtros':{'finalizadoras':[{'idFinalizadora':'4'}]}", "'percentualDesconto':'5'");
		Map<String, Object> venda = postModel("venda/processar", venda("53", "V53-1", "53000000053", "4:1,5:2", ""));
		assertNull(desconto(venda, "4"));

		// Pays the whole 38.88 with finalizadora 4: 18.90 for product 4 plus 2 × 9.99 for product
		// 5.
		venda.put("finalizadoras", List.of(Map.of("idFinalizadora", "4", "valor", 38.88)));
		venda = postModel("processadorvendas/processarFinalizadorasVenda", json(venda));
		// The finalizadora's 1.939999 is spread by item value: 18.90/38.88 of it is 0.943055 and
		// 19.98/38.88 is 0.996944, which add back to 1.939999.
		assertNumero("0.943055", desconto(venda, "4"));
		assertNumero("0.996944", desconto(venda, "5"));
		Map<String, Object> pix = ((List<Map<String, Object>>) venda.get("finalizadoras")).get(0);
		assertNumero("1.939999", pix.get("valorDesconto"));

		// Posting the already processed answer again leaves product 4 at 0.943055, so the discount
		// is not applied twice.
		venda = postModel("processadorvendas/processarFinalizadorasVenda", json(venda));
		assertNumero("0.943055", desconto(venda, "4"));
		assertEquals("O campo 'idEmpresa' é obrigatório", erro(post("processadorvendas/processarFinalizadorasVenda",
				venda("53", "V53-2", "53000000053", "4:1", "'finalizadoras':[{'idFinalizadora':'4','valor':18.90}]").replace("'idEmpresa':'53'", "'idEmpresa':''"))));
	}

	@Test
	void tipoApuracaoDescontoEscolheAsOfertasDeDescontoDaVenda() {
		oferta("54", "V54 cafe 10%", "'filtros':{'produtos':[" + produto("4") + "]}", "'percentualDesconto':'10','filtros':{'produtos':[" + produto("4") + "]}");
		oferta("54", "V54 feijao 20%", "'filtros':{'produtos':[" + produto("2") + "]}", "'percentualDesconto':'20','filtros':{'produtos':[" + produto("2") + "]}");
		oferta("54", "V54 fixo arroz", "'filtros':{'produtos':[" + produto("1") + "]}", "'valorDescontoReal':'5','filtros':{'produtos':[" + produto("1") + "]}");
		// The same sale of one unit each of 1, 2 and 4 is posted under each mode.
		String venda = venda("54", "V54-1", "54000000054", "1:1,2:1,4:1", "");

		// MAIOR_DESCONTO keeps only the 20% on product 2 (8.49 × 0.20 = 1.698), MENOR_DESCONTO
		// only the fixed 5 on product 1, and SOMAR_DESCONTO all three.
		parametrosVenda("'TIPO_APURACAO_DESCONTO':'MAIOR_DESCONTO'");
		Map<String, Object> maior = postModel("venda/processar", venda);
		assertNumero("1.698", desconto(maior, "2"));
		assertNull(desconto(maior, "1"));
		assertNull(desconto(maior, "4"));

		parametrosVenda("'TIPO_APURACAO_DESCONTO':'MENOR_DESCONTO'");
		Map<String, Object> menor = postModel("venda/processar", venda);
		assertNumero("5", desconto(menor, "1"));
		assertNull(desconto(menor, "2"));
		assertNull(desconto(menor, "4"));

		parametrosVenda("'TIPO_APURACAO_DESCONTO':'SOMAR_DESCONTO'");
		Map<String, Object> somar = postModel("venda/processar", venda);
		assertNumero("5", desconto(somar, "1"));
		assertNumero("1.698", desconto(somar, "2"));
		assertNumero("1.89", desconto(somar, "4"));
	}

	@Test
	void ofertasCumulativasETipoApuracaoPontosDecidemDescontosEPontos() {
		oferta("55", "V55 cafe 10%", "'filtros':{'produtos':[" + produto("4") + "]}", "'percentualDesconto':'10','filtros':{'produtos':[" + produto("4") + "]}");
		oferta("55", "V55 pontos", "'clienteFidelidade':true", "'acumulaPontos':true");
		oferta("55", "V55 pontos cafe", "'clienteFidelidade':true,'filtros':{'produtos':[" + produto("4") + "]}", "'acumulaPontos':true");
		String venda = venda("55", "V55-1", "55000000055", "4:1", "");

		// An empty value drops both the discount and the points; BRINDE_DESCONTO keeps only the
		// discount and BRINDE_PONTO only the 18.90 points.
		parametrosVenda("'OFERTAS_CUMULATIVAS':''");
		Map<String, Object> nenhuma = postModel("venda/processar", venda);
		assertNull(desconto(nenhuma, "4"));
		assertNumero("0", pontosAcumulados(nenhuma));

		parametrosVenda("'OFERTAS_CUMULATIVAS':'BRINDE_DESCONTO'");
		Map<String, Object> desconto = postModel("venda/processar", venda);
		assertNumero("1.89", desconto(desconto, "4"));
		assertNumero("0", pontosAcumulados(desconto));

		parametrosVenda("'OFERTAS_CUMULATIVAS':'BRINDE_PONTO'");
		Map<String, Object> pontos = postModel("venda/processar", venda);
		assertNull(desconto(pontos, "4"));
		assertNumero("18.90", pontosAcumulados(pontos));

		// With both kinds allowed and SOMAR_PONTUACAO, the two points offers that match product 4
		// add up to 2 × 18.90 = 37.80.
		parametrosVenda("'OFERTAS_CUMULATIVAS':'BRINDE_DESCONTO_PONTOS','TIPO_APURACAO_PONTOS':'SOMAR_PONTUACAO'");
		Map<String, Object> ambos = postModel("venda/processar", venda);
		assertNumero("1.89", desconto(ambos, "4"));
		assertNumero("37.80", pontosAcumulados(ambos));
	}

	@Test
	void descontoFixoERateadoPeloValorDosItensEADiferencaVaiAoItemDeMaiorPreco() {
		String tres = "'filtros':{'produtos':[" + produto("1") + "," + produto("2") + "," + produto("4") + "]}";
		oferta("57", "V57 fixo 10", tres, "'valorDescontoReal':'10'," + tres);

		Map<String, Object> venda = postModel("venda/processar", venda("57", "V57-1", "57000000057", "1:1,2:1,4:1", ""));

		// 10 split over the 55.29 of the three items gives 10 × 8.49 / 55.29 ≈ 1.54 and 10 × 18.90
		// / 55.29 ≈ 3.42. Product 1, the dearest, takes what is left: 10 − 1.54 − 3.42 = 5.04.
		assertNumero("5.04", desconto(venda, "1"));
		assertNumero("1.54", desconto(venda, "2"));
		assertNumero("3.42", desconto(venda, "4"));

		String mix = "'filtros':{'produtos':[" + produto("5") + "," + produto("6") + "]}";
		// Asks for 3 items from the mix of 5 and 6; the sale below has two of 5 and one of 6.
		oferta("57", "V57 fixo 5 leve 3", "'quantidadeItens':'3','qualquerProdutoMix':true," + mix, "'valorDescontoReal':'5','filtros':{'produtos':[" + produto("6") + "]}");
		Map<String, Object> semGatilho = postModel("venda/processar", venda("57", "V57-2", "57000000057", "5:2,6:1", ""));
		// The answer has no errors and no discount on product 6.
		assertNull(semGatilho.get("errors"));
		assertNull(desconto(semGatilho, "6"));
	}

	@Test
	void itensComDescontoPrecoDeOfertaOuTrocaDePontosFicamForaDosDescontos() {
		String arrozFeijao = "'filtros':{'produtos':[" + produto("1") + "," + produto("2") + "]}";
		oferta("58", "V58 fixo 10", arrozFeijao, "'valorDescontoReal':'10'," + arrozFeijao);
		oferta("58", "V58 cafe 10%", "'filtros':{'produtos':[" + produto("4") + "]}", "'percentualDesconto':'10','filtros':{'produtos':[" + produto("4") + "]}");
		// Marks product 1 as already at an offer price, product 4 as already discounted and
		// product 8 as exchanged for points.
		String venda = venda("58", "V58-1", "58000000058", "1:1,2:1,4:1,8:1", "").replace("'idProduto':'1',", "'idProduto':'1','recebeuPrecoOferta':true,")
				.replace("'idProduto':'4',", "'idProduto':'4','recebeuDescontoVenda':true,").replace("'idProduto':'8',", "'idProduto':'8','trocaPontos':true,");

		// By default product 2 still gets only its share of the 10, 10 × 8.49 / 36.39 ≈ 2.33,
		// while products 4 and 8 are absent from the answer.
		Map<String, Object> fora = postModel("venda/processar", venda);
		assertNull(desconto(fora, "1"));
		assertNumero("2.33", desconto(fora, "2"));
		assertNull(item(fora, "4"));
		assertNull(item(fora, "8"));

		// With both parameters at 'S', product 1 takes the remaining 7.67 and product 4 its 1.89,
		// while product 8 stays out.
		parametrosVenda("'APLICA_DESCONTO_ITEM_COM_DESCONTO':'S','APLICA_DESCONTO_ITEM_COM_PRECO_OFERTA':'S'");
		Map<String, Object> dentro = postModel("venda/processar", venda);
		assertNumero("7.67", desconto(dentro, "1"));
		assertNumero("2.33", desconto(dentro, "2"));
		assertNumero("1.89", desconto(dentro, "4"));
		assertNull(item(dentro, "8"));
	}

	@Test
	void precoDeAtacadoSemPoliticaNaoMudaOItemEMultiploPorDescontoDaADiferencaInteira() {
		oferta("56", "V56 atacado", "'filtros':{'produtos':[" + produto("5") + "]}", "'usarPrecoAtacado':true,'filtros':{'produtos':[" + produto("5") + "]}");
		oferta("56", "V56 multiplo 6", "'filtros':{'produtos':[" + produto("6") + "]}",
				"'qtdMultipla':'6','tipoPoliticaPrecoAtacado':'USAR_DESCONTO','filtros':{'produtos':[" + produto("6") + "]}");

		// The replace adds precoAtacado 7.99 to every item priced 9.99, which is product 5.
		Map<String, Object> venda = postModel("venda/processar", venda("56", "V56-1", "56000000056", "5:1,6:6", "").replace("'preco':9.99", "'preco':9.99,'precoAtacado':7.99"));

		// Without a wholesale price policy, the first offer leaves product 5 without a discount.
		assertNull(desconto(venda, "5"));
		// Six units under the multiple-of-6 offer with USAR_DESCONTO get 12 in total.
		assertNumero("12", desconto(venda, "6"));
	}

	@Test
	void precoPromocionalAcimaDoPrecoNaoDaDescontoELeveDoisPorXRateiaOsMixCompletos() {
		// A promotional price of 20.00 is above product 4's 18.90, so it gives no discount.
		oferta("59", "V59 cafe 20.00", "'filtros':{'produtos':[" + produto("4") + "]}", "'usaPrecoPromocional':true,'produtosPrecoPromocional':"
				+ "[{'idProduto':'4','idProdutoPrincipal':'4','codigoBarras':'7891000000042','precoPromocional':'20.00','custoFinanceiro':'5.40','quantidade':'1'}]");
		String mix = "'filtros':{'produtos':[" + produto("3") + "," + produto("7") + "]}";
		// Products 3 and 7 form pairs at 6.00; with aceitaMultQtdBrinde the offer covers up to
		// quantidadeMultiplaBrinde, three, pairs.
		oferta("59", "V59 leve 2 por 6", "'quantidadeItens':'2','qualquerProdutoMix':true," + mix, "'usaPrecoPromocional':true,'aceitaMultQtdBrinde':true,"
				+ "'quantidadeMultiplaBrinde':'3','produtosPrecoPromocional':[{'idProduto':'3','idProdutoPrincipal':'3','codigoBarras':'7891000000035',"
				+ "'precoPromocional':'6.00','quantidade':'1'},{'idProduto':'7','idProdutoPrincipal':'7','codigoBarras':'7892000000041','precoPromocional':'6.00','quantidade':'1'}]");

		// One unit of 3 and five of 7 make six items, three complete pairs.
		Map<String, Object> venda = postModel("venda/processar", venda("59", "V59-1", "59000000059", "4:1,3:1,7:5", ""));

		assertNull(venda.get("errors"));
		assertNull(desconto(venda, "4"));
		// The pairs' discount is shared out as 2.99 on product 3 and 9 on product 7.
		assertNumero("2.99", desconto(venda, "3"));
		assertNumero("9", desconto(venda, "7"));
	}
}
