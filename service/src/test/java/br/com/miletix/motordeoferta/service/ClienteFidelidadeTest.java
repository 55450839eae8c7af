/*
 * Drives the loyalty endpoints over HTTP through the inherited post, postModel and postLista
 * helpers, then checks the JSON maps and lists they return. Most tests seed state through
 * endpoints, but some write movement or print rows straight into the database with banco() so a
 * later query has something to read. The recalculation test depends on order: it recalculates once
 * before any points offer exists, then again after creating one valid only for the sale's month,
 * and finally checks that today's offers still apply.
 */
package br.com.miletix.motordeoferta.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Loyalty points on a concentrator: customers, balances and movements, adjustments, recalculation and points exchange. */
class ClienteFidelidadeTest extends VendaTeste {

	@Test
	void clienteFidelidadeECadastradoEConsultado() {
		// Registering the same customer code twice, once with a formatted document and once
		// without, leaves a single record holding the second name.
		post("clienteFidelidade/cadastrarClienteFidelidade", "{'codigoCliente':'81','cpfCnpj':'810.000.000-81','nome':'Cliente 81','telefone':'51999990081'}");
		post("clienteFidelidade/cadastrarClienteFidelidade", "{'codigoCliente':'81','cpfCnpj':'81000000081','nome':'Cliente Oitenta e Um','telefone':'51999990081'}");

		// Looking up by the formatted document still finds the record saved with the unformatted
		// one.
		Map<String, Object> porDocumento = postModel("clienteFidelidade/consultaClienteFidelidade", "{'codigoCliente':'','cpfCnpj':'810.000.000-81'}");
		assertEquals("Cliente Oitenta e Um", porDocumento.get("nome"));
		assertEquals(porDocumento, postModel("clienteFidelidade/consultaClienteFidelidade", "{'codigoCliente':'81','cpfCnpj':''}"));
		// Both keys must be present even when one is empty, so a body holding only cpfCnpj is
		// rejected.
		assertEquals("Json deve conter as chaves codigoCliente e cpfCnpj, com ao menos uma preenchida!",
				erro(post("clienteFidelidade/consultaClienteFidelidade", "{'cpfCnpj':'81000000081'}")));
	}

	@Test
	void ajustesCreditamEDebitamOSaldoEFicamNasMovimentacoes() {
		String cliente = "{'codigoCliente':'82','cpfCnpj':'82000000082'}";
		// Points use the Brazilian format, so '1.000,50' is credited as 1000.50; a successful
		// adjustment returns an empty map.
		assertEquals(Map.of(), postModel("clienteFidelidade/ajustarPontos", "{'codigoCliente':'82','cpfCnpj':'82000000082','pontos':'1.000,50','tipoAjustePontos':'C'}"));
		assertEquals(Map.of(), postModel("clienteFidelidade/ajustarPontos", "{'codigoCliente':'82','cpfCnpj':'82000000082','pontos':'200','tipoAjustePontos':'D'}"));

		// Credit 1000.50 minus debit 200 gives a balance of 800.50 from both balance endpoints.
		assertNumero("800.50", postModel("clienteFidelidade/consultarSaldoPontosCliente", cliente).get("totalPontos"));
		assertNumero("800.50", postModel("clienteFidelidade/consultarPontosSaldoPontos", cliente).get("saldoPontos"));
		List<Map<String, Object>> movimentos = postLista("clienteFidelidade/consultarMovimentacaoPontosCliente", cliente);
		// Movements come back newest first, so the debit leads the list and its id is used below.
		assertEquals(List.of("AJUSTADO -200", "AJUSTADO 1000.5"), movimentos.stream().map(m -> m.get("tipo") + " " + numero(m.get("pontos")).toPlainString()).toList());
		Object id = movimentos.get(0).get("idPontosMovimentacao");
		assertNotNull(id);
		assertNumero("-200", postModel("clienteFidelidade/consultarMovimentacaoPontosClientePorId", "{'idPontosMovimentacao':'" + id + "'}").get("pontos"));
	}

	@Test
	void recalculoLeAsVendasDoBackofficeComAsOfertasDoDiaEDepoisVoltaAsDeHoje() {
		// Midday in the system zone is sent as both ends of the range.
		long dia = LocalDateTime.of(2024, 5, 10, 12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		// The stand-in's cancelled sale c0... (10/05/2024) of loyalty customer 3 earned 2.79 points that its cancellation took back;
		// recalculated with no points offer that day, both movements go and the balance stays.
		String cliente3 = "{'codigoCliente':'3','cpfCnpj':'98765432100'}";
		// The 10-point credit is the only movement that should survive the recalculation.
		post("clienteFidelidade/ajustarPontos", "{'codigoCliente':'3','cpfCnpj':'98765432100','pontos':'10','tipoAjustePontos':'C'}");
		// Adds an earned movement and an equal cancelled movement tied to one sale, so together
		// they net to zero.
		banco().update("insert into movimentacaopontos (idpontos, pontos, tipo, idlancamentovenda) select idpontos, m.pontos, m.tipo, "
				+ "'c0000000-0000-4000-8000-000000000003' from pontosclientes, (values (2.79, 'GERADO'), (-2.79, 'CANCELADO')) m (pontos, tipo) where cpfcnpj = '98765432100'");
		// With no points offer active that day, recalculation deletes both sale movements but
		// keeps the adjustment, so the balance stays at 10.
		assertEquals(Map.of(), postModel("clienteFidelidade/recalcularPontos", "{'dataInicial':" + dia + ",'dataFinal':" + dia + "}"));
		assertNumero("10", postModel("clienteFidelidade/consultarSaldoPontosCliente", cliente3).get("totalPontos"));
		assertEquals(List.of("AJUSTADO"), postLista("clienteFidelidade/consultarMovimentacaoPontosCliente", cliente3).stream().map(m -> m.get("tipo")).toList());

		oferta("83", "V83 cafe 10%", "'filtros':{'produtos':[" + produto("4") + "]}", "'percentualDesconto':'10','filtros':{'produtos':[" + produto("4") + "]}");
		String maio = "{'descricao':'V83 pontos maio 2024','empresas':[{'idEmpresa':'1'}],'valorInicial':'0.01','valorFinal':'99999','quantidadeInicial':'0.01',"
				+ "'quantidadeFinal':'99999','clienteFidelidade':true,";
		// The requirement is created with current validity and then altered to cover only the
		// sale's month, so the points offer counts for the recalculated day but not for today's
		// sales.
		Map<String, Object> requisito = postModel("requisito/inserirRequisito", maio + "'dataInicial':'" + HOJE + "','dataFinal':'" + FIM + "'}");
		post("requisito/alterarRequisito", maio + "'idRequisito':'" + requisito.get("idRequisito") + "','codigo':'" + requisito.get("codigo")
				+ "','dataInicial':'2024-05-01','dataFinal':'2024-05-31'}");
		Map<String, Object> beneficio = postModel("beneficio/inserirBeneficio", "{'descricao':'V83 pontos','empresas':[{'idEmpresa':'1'}],'percentualDesconto':'0','acumulaPontos':true}");
		post("oferta/inserirOferta", "{'descricao':'V83 pontos maio 2024','requisitos':[{'idRequisito':'" + requisito.get("idRequisito")
				+ "'}],'beneficios':[{'idBeneficio':'" + beneficio.get("idBeneficio") + "'}]}");
		// Waits until the offers are loaded, since the next recalculation and sale depend on them.
		aguardarOfertas("V83 cafe 10%");

		assertEquals(Map.of(), postModel("clienteFidelidade/recalcularPontos", "{'dataInicial':" + dia + ",'dataFinal':" + dia + "}"));

		// The stand-in's sale b0... (10/05/2024) of loyalty customer 1 paid 46.29 with payment method 2, at 0.5 point per real.
		assertEquals(List.of("PENDENTE 23.15"), postLista("clienteFidelidade/consultarMovimentacaoPontosCliente", "{'codigoCliente':'1','cpfCnpj':'12345678909'}")
				.stream().filter(m -> "b0000000-0000-4000-8000-000000000002".equals(m.get("idLancamentoVenda")) && "PENDENTE".equals(m.get("tipo")))
				.map(m -> m.get("tipo") + " " + numero(m.get("pontos")).toPlainString()).toList());
		// After the recalculation, today's 10% offer on product 4 still applies to a new sale.
		assertNumero("1.89", desconto(postModel("venda/processar", venda("83", "V83-1", "83000000083", "4:1", "")), "4"));
		long outroDia = LocalDateTime.of(2020, 1, 1, 12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		// A range that holds no sales is rejected with an error instead of an empty result.
		assertEquals("Nenhuma venda encontrada para o recálculo.", erro(post("clienteFidelidade/recalcularPontos", "{'dataInicial':" + outroDia + ",'dataFinal':" + outroDia + "}")));
	}

	@Test
	void semFinalizadorasNoProgramaDeFidelidadeAVendaNaoPontua() {
		oferta("85", "V85 pontos", "'clienteFidelidade':true", "'acumulaPontos':true");
		// Accumulation is switched on but no payment methods are listed, so the sale earns no
		// points.
		parametrosVenda("'UTILIZA_PROGRAMA_FIDELIDADE_ACUMULO_PONTOS':'S','FINALIZADORAS_PROGRAMA_FIDELIDADE':null");
		assertNumero("0", pontosAcumulados(postModel("venda/processar", venda("85", "V85-1", "85000000085", "4:1", ""))));
		// An empty list behaves the same as null.
		parametrosVenda("'UTILIZA_PROGRAMA_FIDELIDADE_ACUMULO_PONTOS':'S','FINALIZADORAS_PROGRAMA_FIDELIDADE':[]");
		assertNumero("0", pontosAcumulados(postModel("venda/processar", venda("85", "V85-2", "85000000085", "4:1", ""))));
	}

	@Test
	@SuppressWarnings("unchecked")
	void ofertasDeTrocaDePontosSaoListadasEImpressasPeloCodigoDeBarras() {
		// A false houveErro means the wizard created the exchange policy for company 84.
		assertEquals(false, postModel("wizard/criarPoliticaTrocaPontos", "{'descricao':'V84 troca cafe','empresas':[{'idEmpresa':'84'}],'dataInicial':'" + HOJE
				+ "','dataFinal':'" + FIM + "','produtos':[" + produto("4") + "],'quantidadePontos':'100','quantidadeLimiteResgate':'2'}").get("houveErro"));

		List<Map<String, Object>> ofertas = postLista("clienteFidelidade/consultarOfertasTrocaPontos", "{'idEmpresa':'84'}");
		assertEquals(1, ofertas.size());
		// The points amount comes back as the string "100".
		assertEquals("100", ofertas.get(0).get("quantidadePontos"));
		assertEquals(List.of(Map.of("codigoProduto", "4", "descricaoProduto", "Café Bom Café 500g")), ofertas.get(0).get("produtos"));

		// The print that writes these rows also renders a report that is not in this repository.
		banco().update("insert into impressoestrocapontos (id, idoferta, codigobarras, quantidaderesgate) values (gen_random_uuid(), ?::uuid, '84', 2)",
				ofertas.get(0).get("idOferta"));
		// The padded barcode resolves to the print row stored with code 84 and returns its offer
		// and redemption quantity.
		List<Map<String, Object>> impressao = postLista("clienteFidelidade/dadosImpressaoTrocaPontos", "{'codigoBarras':'0000000000840'}");
		assertEquals(List.of("V84 troca cafe 2"), impressao.stream().map(o -> o.get("descricao") + " " + o.get("quantidadeResgate")).toList());
		// A barcode with no print row returns an empty list instead of an error.
		assertEquals(List.of(), postLista("clienteFidelidade/dadosImpressaoTrocaPontos", "{'codigoBarras':'0000000000857'}"));
		assertEquals("4", ((List<Map<String, Object>>) impressao.get(0).get("produtos")).get(0).get("codigoProduto"));
	}
}
