/*
 * Exercises discount coupons end to end through the HTTP helpers inherited from VendaTeste:
 * inserting, changing, changing status and deleting a coupon; creating coupon offers with the
 * wizard; and processing sales that present coupons. criarCupom creates an offer through the
 * wizard and waits until that offer is in force, so sales processed right after it already see it.
 * Each test uses its own branch, customer CPF and coupon codes, so the tests do not share coupon
 * state.
 */
package br.com.miletix.motordeoferta.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Discount coupons: their register, the coupon offer wizard, and the sale that carries a coupon. */
class CupomDescontoTest extends VendaTeste {

	/**
	 * Yesterday as yyyy-MM-dd, computed once when the class loads. It serves both as a start date
	 * the insert must refuse and as an expiry date already past.
	 */
	private static final String ONTEM = LocalDate.now().minusDays(1).toString();

	/**
	 * Looks a coupon up by its codigo and returns the stored row, including situacao,
	 * identificadorVenda and excluido.
	 */
	private Map<String, Object> cupom(String codigo) {
		return postModel("cupomDesconto/consultarCupomDesconto", "{'codigo':'" + codigo + "'}");
	}

	/** Creates the coupon offer of the branch's customer for one product and waits until it is in force. */
	private Map<String, Object> criarCupom(String empresa, String cpf, String codigo, String numero, String produto, String desconto) {
		// The benefit values are placed inside the product object by inserting them before its
		// closing brace. For example, with desconto "'valorDesconto':'2','percentualDesconto':'0'"
		// the product gets both keys.
		Map<String, Object> retorno = postModel("wizard/criarCupomDesconto", "[{'idEmpresa':'" + empresa + "','idCliente':'" + cpf + "','cpfCliente':'" + cpf
				+ "','produtosRequisito':[" + produto(produto).replace("}", "," + desconto + "}") + "],'cupomDesconto':{'codigo':'" + codigo + "','numero':'" + numero + "','situacao':'ATIVO','dataInicio':'" + HOJE
				+ "','dataValidade':'" + FIM + "'}}]");
		// The description waited for is built from the CPF, the coupon code and the coupon number.
		// It has to match exactly, or the wait never ends.
		aguardarOfertas("Oferta cupom de desconto para o cliente " + cpf + ", cupom " + codigo + " - " + numero);
		return retorno;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> cupomDaVenda(Map<String, Object> venda) {
		// Each test here presents at most one coupon per sale, so the first element of
		// cuponsDesconto carries the coupon's discount or its refusal message.
		return ((List<Map<String, Object>>) venda.get("cuponsDesconto")).get(0);
	}

	@Test
	void cuponsDescontoSaoIncluidosConsultadosAlteradosEExcluidos() {
		// The fields every insert below shares. Only codigo, numero and dataInicio vary, so each
		// refusal has a single cause.
		String dados = "'idCliente':'71','cpfCliente':'71000000071','situacao':'ATIVO','dataValidade':'" + FIM + "'";
		assertEquals(true, post("cupomDesconto/inserirCupomDesconto", "{'codigo':'C71','numero':'N-71','dataInicio':'" + HOJE + "'," + dados + "}"));
		// Reusing the code C71 is refused even though the number differs.
		assertEquals("O código informado já está sendo utilizado por outro cupom de desconto.",
				erro(post("cupomDesconto/inserirCupomDesconto", "{'codigo':'C71','numero':'N-71x','dataInicio':'" + HOJE + "'," + dados + "}")));
		// A start date of yesterday is refused on insert.
		assertEquals("A data inicial deve ser maior ou igual a data atual!",
				erro(post("cupomDesconto/inserirCupomDesconto", "{'codigo':'C71y','numero':'N-71y','dataInicio':'" + ONTEM + "'," + dados + "}")));

		Map<String, Object> cupom = cupom("C71");
		assertEquals("N-71", cupom.get("numero"));
		cupom.put("numero", "N-71b");
		// On change, a start date in the past is accepted, unlike on insert. The consultation
		// below confirms that ONTEM was stored.
		cupom.put("dataInicio", ONTEM);
		assertEquals(true, post("cupomDesconto/alterarCupomDesconto", json(cupom)));
		// The search matches the new number N-71b, so the change of numero was saved.
		assertEquals(List.of("C71"), postLista("cupomDesconto/pesquisarCupomDesconto", "{'filtroPesquisa':'N-71b'}").stream().map(c -> c.get("codigo")).toList());
		assertEquals(ONTEM, cupom("C71").get("dataInicio"));

		// Switching to INATIVO keeps the coupon in the list with the new situacao.
		assertEquals(true, postModel("cupomDesconto/alterarSituacaoCupomDesconto", "{'idCupomDesconto':'" + cupom.get("idCupomDesconto") + "','situacao':'INATIVO'}").get("retorno"));
		assertTrue(postLista("cupomDesconto/listarCupomDesconto", "{}").stream().anyMatch(c -> "C71".equals(c.get("codigo")) && "INATIVO".equals(c.get("situacao"))));

		// Deletion is logical. The coupon can still be consulted, with excluido S, but it leaves
		// the list.
		assertEquals(true, post("cupomDesconto/excluirCupomDesconto", "{'idCupomDesconto':'" + cupom.get("idCupomDesconto") + "','codigo':'C71'}"));
		assertEquals("S", cupom("C71").get("excluido"));
		assertTrue(postLista("cupomDesconto/listarCupomDesconto", "{}").stream().noneMatch(c -> "C71".equals(c.get("codigo"))));
	}

	@Test
	@SuppressWarnings("unchecked")
	void vendaComCupomValidoRecebeODescontoEOCupomFicaSoComEla() {
		// Codes come as numeric strings. After one coupon offer is created, the next code is the
		// old one plus 1: for example, "41" becomes "42".
		String codigo = (String) postModel("wizard/obterProximoCodigoCupomDesconto", "{}").get("codigo");
		Map<String, Object> criado = criarCupom("72", "72000000072", codigo, "N-72", "5", "'valorDesconto':'2','percentualDesconto':'0'");
		assertEquals(Map.of("houveErro", false, "inseriouAlgumCupom", true, "mensagem", "Oferta(s) criada(s) com sucesso"), criado);
		assertEquals(String.valueOf(Long.parseLong(codigo) + 1), postModel("wizard/obterProximoCodigoCupomDesconto", "{}").get("codigo"));
		// A wizard entry without cupomDesconto is refused with a required-field message inside a
		// normal response, not as an HTTP error.
		assertEquals("Campo[s] Obrigatorio : [cupomDesconto]", postModel("wizard/criarCupomDesconto",
				"[{'idEmpresa':'72','cpfCliente':'72000000072','produtosRequisito':[]}]").get("mensagem"));

		// The coupons offered for a sale can be listed before the sale is processed. The first
		// group's first coupon is N-72.
		List<Map<String, Object>> cupons = postLista("cupomDesconto/obterCuponsDescontoVenda", venda("72", "V72-1", "72000000072", "5:2", ""));
		assertEquals("N-72", ((List<Map<String, Object>>) cupons.get(0).get("cuponsDesconto")).get(0).get("numero"));

		String comCupom = "'cuponsDesconto':[{'numeroCupomDesconto':'N-72'}]";
		// Product 8 has no coupon, so only product 5 is discounted. The coupon's 2 counts on both
		// units of 5:2 and gives 4, and the coupon itself reports valorDesconto 4.
		Map<String, Object> venda = postModel("venda/processar", venda("72", "V72-1", "72000000072", "5:2,8:1", comCupom));
		assertNumero("4", desconto(venda, "5"));
		assertNull(desconto(venda, "8"));
		assertNumero("4", cupomDaVenda(venda).get("valorDesconto"));
		// Processing alone moves the coupon to PENDENTE and binds it to sale V72-1.
		assertEquals("PENDENTE", cupom(codigo).get("situacao"));
		assertEquals("V72-1", cupom(codigo).get("identificadorVenda"));

		// Another sale, V72-2, presenting the same coupon gets no discount and the binding
		// message.
		Map<String, Object> outra = postModel("venda/processar", venda("72", "V72-2", "72000000072", "5:2", comCupom));
		assertNull(desconto(outra, "5"));
		assertEquals("Cupom de desconto já está vinculado a outra venda", cupomDaVenda(outra).get("erroCupomDesconto"));
		// Reprocessing V72-1 itself still gets the 4, so the binding is by sale identifier.
		assertNumero("4", desconto(postModel("venda/processar", venda("72", "V72-1", "72000000072", "5:2", comCupom)), "5"));
	}

	@Test
	void doisCuponsNoMesmoProdutoDaoOPrecoComOsDoisDescontos() {
		criarCupom("76", "76000000076", "C76a", "N-76a", "5", "'valorDesconto':'2','percentualDesconto':'0'");
		criarCupom("76", "76000000076", "C76b", "N-76b", "5", "'valorDesconto':'2','percentualDesconto':'0'");
		Map<String, Object> venda = postModel("venda/processar", venda("76", "V76-1", "76000000076", "5:1",
				"'cuponsDesconto':[{'numeroCupomDesconto':'N-76a'},{'numeroCupomDesconto':'N-76b'}]"));
		// The two coupons of 2 each add up to 4 off on the single unit. The applied price of 5.99
		// is what remains after both.
		assertNumero("4", desconto(venda, "5"));
		assertNumero("5.99", ((Map<?, ?>) item(venda, "5").get("alteracoes")).get("precoAplicado"));
	}

	@Test
	void cupomVencidoOuUtilizadoNaoDaDesconto() {
		criarCupom("73", "73000000073", "C73a", "N-73a", "4", "'valorDesconto':'0','percentualDesconto':'20'");
		criarCupom("73", "73000000073", "C73b", "N-73b", "4", "'valorDesconto':'0','percentualDesconto':'20'");
		Map<String, Object> vencido = cupom("C73a");
		// The start moves back five days so it still precedes the new expiry of yesterday.
		vencido.put("dataInicio", LocalDate.now().minusDays(5).toString());
		vencido.put("dataValidade", ONTEM);
		post("cupomDesconto/alterarCupomDesconto", json(vencido));
		post("cupomDesconto/alterarSituacaoCupomDesconto", "{'idCupomDesconto':'" + cupom("C73b").get("idCupomDesconto") + "','situacao':'UTILIZADO'}");
		// The reload makes the expired and used coupons reach the offers in force before the sales
		// below are processed.
		post("oferta/recarregarOfertasVigentesParaDia", "{}");
		aguardarOfertas();

		Map<String, Object> comVencido = postModel("venda/processar", venda("73", "V73-1", "73000000073", "4:1", "'cuponsDesconto':[{'numeroCupomDesconto':'N-73a'}]"));
		// Each refused coupon leaves product 4 undiscounted, and its reason is reported on the
		// coupon in the sale.
		assertNull(desconto(comVencido, "4"));
		assertEquals("Cupom de desconto com data de validade expirada", cupomDaVenda(comVencido).get("erroCupomDesconto"));
		Map<String, Object> comUtilizado = postModel("venda/processar", venda("73", "V73-2", "73000000073", "4:1", "'cuponsDesconto':[{'numeroCupomDesconto':'N-73b'}]"));
		assertNull(desconto(comUtilizado, "4"));
		assertEquals("Cupom de desconto já utilizado", cupomDaVenda(comUtilizado).get("erroCupomDesconto"));
	}
}
