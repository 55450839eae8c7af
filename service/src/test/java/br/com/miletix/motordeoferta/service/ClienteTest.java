/*
 * Checks the customer lookup routes cliente and clientes in two modes: first without the CRM,
 * where loyalty comes from the back office, then with the CRM parameters turned on. Before any
 * test runs, iniciarPropz picks a free local port and starts PropzStandIn on it. The CRM test
 * stores that port in the sale parameters. It then registers a customer, reads it back, processes
 * and finalizes a sale carrying points, and polls until the customer's point total reflects the
 * finalization.
 */
package br.com.miletix.motordeoferta.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.motordeoferta.stub.propz.PropzStandIn;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The customer lookup at the bare cliente(s) route, with and without the Propz CRM (its stand-in, started here). */
class ClienteTest extends VendaTeste {

	/**
	 * Set once in iniciarPropz and read by every test that turns the CRM on, so it must be static
	 * for the BeforeAll method to assign it.
	 */
	private static int portaPropz;

	@BeforeAll
	static void iniciarPropz() throws IOException {
		// Binding to port 0 makes the operating system choose a free port. The socket is closed
		// when the try block ends, so the port is free again for PropzStandIn to bind.
		try (ServerSocket livre = new ServerSocket(0)) {
			portaPropz = livre.getLocalPort();
		}
		// The user and password passed here are the same values given as USUARIO_PROPZ and
		// SENHA_PROPZ in the CRM test's sale parameters.
		PropzStandIn.main(new String[] { String.valueOf(portaPropz), "usuario", "senha" });
	}

	@Test
	void semPropzOClienteVemDoProgramaDeFidelidadeDoBackoffice() {
		// Customer 1 of the back-office stand-in is a loyalty customer, customer 2 is not.
		Map<String, Object> fidelidade = postModel("cliente", "{'codigoCliente':'1','cpfCnpj':'12345678909'}");
		assertEquals("S", fidelidade.get("clienteFidelidade"));
		// The CPF is sent as 11 bare digits and comes back formatted: 12345678909 becomes
		// 123.456.789-09.
		assertEquals("123.456.789-09", fidelidade.get("cpfCnpj"));
		// The plural route clientes gives the same lookup. A CNPJ customer that is not in the
		// loyalty programme gets N.
		assertEquals("N", postModel("clientes", "{'codigoCliente':'2','cpfCnpj':'45987654000110'}").get("clienteFidelidade"));
		// An empty body is refused before the lookup runs, so only the start of Spring's
		// missing-body message is checked.
		assertTrue(erro(post("cliente", "")).startsWith("Required request body is missing"));
	}

	@Test
	void comPropzOClienteEAVendaPassamPeloCrm() throws InterruptedException {
		// Offer 86 gives 10 % off product 4. Its discount is what the sale processed below must
		// show.
		oferta("86", "V86 cafe 10%", "'filtros':{'produtos':[" + produto("4") + "]}", "'percentualDesconto':'10','filtros':{'produtos':[" + produto("4") + "]}");
		parametrosVenda("'UTILIZA_CRM_PROPZ':'S','URL_BASE_PROPZ':'http://127.0.0.1:" + portaPropz + "','USUARIO_PROPZ':'usuario','SENHA_PROPZ':'senha'");

		// Registering through cliente with a name and phone is what lets clientes return them
		// afterwards.
		postModel("cliente", "{'codigoCliente':'2','cpfCnpj':'45987654000110','nome':'Restaurante Sabor Caseiro','telefone':'5133330002'}");
		Map<String, Object> cliente = postModel("clientes", "{'codigoCliente':'2','cpfCnpj':'45987654000110'}");
		assertEquals("Restaurante Sabor Caseiro", cliente.get("nome"));
		// The stored phone gains the country prefix: 5133330002 becomes +555133330002.
		assertEquals("+555133330002", cliente.get("telefone"));

		Map<String, Object> venda = postModel("venda/processar", venda("86", "V86-1", "86000000086", "4:1,7:1", ""));
		assertNumero("1.89", desconto(venda, "4"));
		// The points movement is added to the processed sale before finalizing, so the CRM
		// receives an accumulation of 7.
		venda.put("pontos", Map.of("movimentacao", List.of(Map.of("tipo", "ACUMULADO", "valor", 7))));
		post("venda/finalizar", json(venda));
		Object pontos = null;
		// The point total is not there as soon as finalizar returns, so the loop polls up to 50
		// times at 100 ms, about 5 s. String.valueOf(null) is "null", so the first pass always
		// runs.
		for (int i = 0; i < 50 && !"7".equals(String.valueOf(pontos)); i++) {
			Thread.sleep(100);
			pontos = postModel("cliente", "{'codigoCliente':'86','cpfCnpj':'86000000086'}").get("totalPontos");
		}
		// This checks whatever the last poll read, so a total that never reached 7 fails here
		// instead of looping forever.
		assertNumero("7", pontos);
	}
}
