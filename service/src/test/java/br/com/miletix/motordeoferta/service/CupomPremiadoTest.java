/*
 * Tests prize-coupon offers, where only some sales of an offer get the benefit, and checks the
 * counter rows the server writes per sale in contadorescupompremiado. The local oferta helper
 * creates a 50 % offer on product 6 with the prize settings and reads its id from the database.
 * contadores then lists that offer's counter statuses for the assertions. Sales are processed
 * through venda/processar, then either finalized or have their pending counter cancelled through
 * the cupomPremiado routes.
 */
package br.com.miletix.motordeoferta.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Prize coupons: the finalization that counts a sale on its offer's counter, and the cancellation of a pending counter. */
class CupomPremiadoTest extends VendaTeste {

	/**
	 * Creates the offer with quantidadeCuponsPremio and quantidadeMaxCuponsPremiados. The
	 * description embeds the branch, so the lookup by description finds this test's offer only.
	 */
	private String oferta(String empresa, int quantidade, int maximo) {
		String descricao = "V" + empresa + " premiado";
		oferta(empresa, descricao, "'utilizaCupomPremiado':true,'quantidadeCuponsPremio':'" + quantidade + "','quantidadeMaxCuponsPremiados':'" + maximo
				+ "','filtros':{'produtos':[" + produto("6") + "]}", "'percentualDesconto':'50','filtros':{'produtos':[" + produto("6") + "]}");
		// idoferta is cast to text in SQL so it can be spliced into later queries that cast it
		// back with ::uuid.
		return banco().queryForObject("select idoferta::text from ofertas where descricao = ?", String.class, descricao);
	}

	private List<String> contadores(String idOferta) {
		// Ordering by dataalteracao, then status, keeps the list in the order the counters were
		// last changed, with ties broken by status, so the list comparisons are stable.
		return banco().queryForList("select status from contadorescupompremiado where idoferta = ?::uuid order by dataalteracao, status", String.class, idOferta);
	}

	@Test
	@SuppressWarnings("unchecked")
	void aCadaDuasVendasFinalizadasUmaGanhaOCupomPremiadoAteOMaximo() {
		// One prize every 2 sales, with at most 2 prizes.
		String idOferta = oferta("74", 2, 2);
		List<String> premiadas = new ArrayList<>();
		for (int i = 1; i <= 5; i++) {
			Map<String, Object> venda = postModel("venda/processar", venda("74", "V74-" + i, "74000000074", "6:1,8:1", ""));
			// Each entry joins the prize flag and the product 6 discount. For example, "S 4.995"
			// means a prize sale with 50 % of 9.99 off, and "N null" means no discount at all.
			premiadas.add(((List<Map<String, Object>>) venda.get("ofertasCupomPremiado")).get(0).get("flagCupomPremiado") + " " + desconto(venda, "6"));
			// Finalizing each sale before the next one is processed is what moves the counter on.
			// The route answers with an empty model.
			assertEquals(Map.of(), postModel("cupomPremiado/finalizacaoVenda", json(venda)));
		}
		// Sales 2 and 4 win. Sale 5 does not, and the two winners are the only counters, both
		// PREMIADO.
		assertEquals(List.of("N null", "S 4.995", "N null", "S 4.995", "N null"), premiadas);
		assertEquals(List.of("PREMIADO", "PREMIADO"), contadores(idOferta));
	}

	@Test
	void contadorPendenteDeUmaVendaCanceladaECancelado() {
		// With one sale per prize and a maximum of 0, the very first sale already gets the 50 %
		// off.
		String idOferta = oferta("75", 1, 0);
		assertNumero("4.995", desconto(postModel("venda/processar", venda("75", "V75-1", "75000000075", "6:1", "")), "6"));
		// Processing without finalizing leaves a single PENDENTE counter for sale V75-1.
		assertEquals(List.of("PENDENTE"), contadores(idOferta));

		assertEquals(Map.of(), postModel("cupomPremiado/cancelaContadorPendente", "{'identificadorVenda':'V75-1'}"));
		// Cancelling by identificadorVenda turns that pending counter into CANCELADO.
		assertEquals(List.of("CANCELADO"), contadores(idOferta));
		// Finalization needs idEmpresa, and an identifier alone is refused.
		assertEquals("O campo 'idEmpresa' é obrigatório", erro(post("cupomPremiado/finalizacaoVenda", "{'identificadorVenda':'V75-1'}")));
	}
}
