// Stand-in for the Propz CRM (the third-party loyalty service that PropzBs calls through PropzRest).
// It keeps in memory the customers and sales it is sent and answers from them.
package br.com.miletix.motordeoferta.stub.propz;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST .../clientes, .../vendas/processar and .../vendas/finalizar with Basic auth, whatever path
 * prefix the URL_BASE_PROPZ parameter has. Usage: PropzStandIn [port [user password]], or the
 * system properties propz.port, propz.usuario and propz.senha. Without a user and password any
 * Basic credentials are accepted.
 */
public class PropzStandIn {

	private static final ObjectMapper JSON = new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);

	/** Customers by CPF/CNPJ digits (or "codigo:" + codigoCliente when there is no document). */
	private final Map<String, Map<String, Object>> clientes = new LinkedHashMap<>();
	/** Sales by numeroCaixa + "|" + identificadorVenda, with the flags "finalizada" and "cancelada". */
	private final Map<String, Map<String, Object>> vendas = new LinkedHashMap<>();

	private final String usuario;
	private final String senha;

	PropzStandIn(String usuario, String senha) {
		this.usuario = usuario;
		this.senha = senha;
	}

	public static void main(String[] args) throws IOException {
		int porta = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("propz.port", "8089"));
		String usuario = args.length > 2 ? args[1] : System.getProperty("propz.usuario");
		String senha = args.length > 2 ? args[2] : System.getProperty("propz.senha");
		PropzStandIn propz = new PropzStandIn(usuario, senha);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		server.createContext("/", propz::atender);
		server.start();
		System.out.println("Propz stand-in listening on 127.0.0.1:" + porta);
	}

	private void atender(HttpExchange troca) throws IOException {
		try {
			String caminho = troca.getRequestURI().getPath().replaceAll("/+$", "");
			if (!"POST".equals(troca.getRequestMethod())) {
				responder(troca, 405, erro("Only POST is accepted"));
			} else if (!autorizado(troca.getRequestHeaders().getFirst("Authorization"))) {
				troca.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"propz\"");
				responder(troca, 401, erro("Invalid credentials"));
			} else if (caminho.endsWith("/clientes")) {
				responder(troca, 200, consultarCliente(ler(troca)));
			} else if (caminho.endsWith("/vendas/processar")) {
				responder(troca, 200, processarVenda(ler(troca)));
			} else if (caminho.endsWith("/vendas/finalizar")) {
				responder(troca, 200, finalizarVenda(ler(troca)));
			} else {
				responder(troca, 404, erro("Unknown path " + caminho));
			}
		} catch (IllegalArgumentException e) {
			responder(troca, 400, erro(e.getMessage()));
		} catch (Exception e) {
			responder(troca, 500, erro(String.valueOf(e.getMessage())));
		} finally {
			troca.close();
		}
	}

	private boolean autorizado(String cabecalho) {
		if (cabecalho == null || !cabecalho.startsWith("Basic ")) {
			return false;
		}
		String credenciais;
		try {
			credenciais = new String(Base64.getDecoder().decode(cabecalho.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return false;
		}
		return usuario == null || credenciais.equals(usuario + ":" + senha);
	}

	/** Registers the customer on first sight, keeps the non-empty fields sent and answers the stored customer. */
	synchronized Map<String, Object> consultarCliente(Map<String, Object> pedido) {
		String chave = chaveCliente(pedido);
		if (chave == null) {
			throw new IllegalArgumentException("cpfCnpj or codigoCliente is required");
		}
		Map<String, Object> cliente = clientes.computeIfAbsent(chave, k -> new LinkedHashMap<>());
		for (Map.Entry<String, Object> campo : pedido.entrySet()) {
			Object valor = campo.getValue();
			boolean calculado = List.of("totalPontos", "saldoMonetario", "mensagens", "mensagemPontuacao",
					"clienteFidelidade").contains(campo.getKey());
			if (!calculado && valor != null && !"".equals(valor)) {
				cliente.put(campo.getKey(), valor);
			}
		}
		// Membership is only ever granted here, never withdrawn.
		boolean fidelidade = Boolean.TRUE.equals(cliente.get("clienteFidelidade"))
				|| Boolean.TRUE.equals(pedido.get("clienteFidelidade")) || "S".equals(pedido.get("clienteFidelidade"));
		cliente.put("clienteFidelidade", fidelidade);
		return respostaCliente(chave, cliente);
	}

	private Map<String, Object> respostaCliente(String chave, Map<String, Object> cliente) {
		Map<String, Object> resposta = new LinkedHashMap<>(cliente);
		resposta.put("totalPontos", pontosCliente(chave));
		resposta.put("saldoMonetario", BigDecimal.ZERO);
		resposta.putIfAbsent("tipoUtilizacaoPonto", "S");
		resposta.put("mensagens", new ArrayList<String>());
		resposta.put("mensagemPontuacao", new ArrayList<String>());
		return resposta;
	}

	/** Points of a customer: ACUMULADO minus UTILIZADO over its finalized sales that were not cancelled. */
	private BigDecimal pontosCliente(String chave) {
		BigDecimal total = BigDecimal.ZERO;
		for (Map<String, Object> venda : vendas.values()) {
			if (!Boolean.TRUE.equals(venda.get("finalizada")) || Boolean.TRUE.equals(venda.get("cancelada"))
					|| !chave.equals(chaveCliente(mapa(venda.get("cliente"))))) {
				continue;
			}
			Object movimentacao = mapa(venda.get("pontos")).get("movimentacao");
			if (movimentacao instanceof List) {
				for (Object item : (List<?>) movimentacao) {
					Map<String, Object> mov = mapa(item);
					BigDecimal valor = numero(mov.get("valor"));
					if ("ACUMULADO".equals(mov.get("tipo"))) {
						total = total.add(valor);
					} else if ("UTILIZADO".equals(mov.get("tipo"))) {
						total = total.subtract(valor);
					}
				}
			}
		}
		return total;
	}

	/** Keeps the sale as sent and answers it back: this CRM runs no campaign of its own, so it adds no change. */
	synchronized Map<String, Object> processarVenda(Map<String, Object> venda) {
		Map<String, Object> guardada = new LinkedHashMap<>(venda);
		guardada.put("finalizada", false);
		vendas.put(chaveVenda(venda), guardada);
		return venda;
	}

	/** Stores the sale as finalized (or cancelled) and registers its customer when unknown. */
	synchronized Map<String, Object> finalizarVenda(Map<String, Object> venda) {
		String chave = chaveVenda(venda);
		Map<String, Object> guardada = new LinkedHashMap<>(venda);
		guardada.put("finalizada", true);
		guardada.put("cancelada", Boolean.TRUE.equals(venda.get("cancelada")));
		vendas.put(chave, guardada);
		Map<String, Object> cliente = mapa(venda.get("cliente"));
		String chaveCliente = chaveCliente(cliente);
		if (chaveCliente != null && !clientes.containsKey(chaveCliente)) {
			Map<String, Object> novo = new LinkedHashMap<>();
			novo.put("codigoCliente", cliente.get("idCliente"));
			novo.put("cpfCnpj", cliente.get("cpfCnpj"));
			novo.put("nome", cliente.get("nome"));
			novo.put("clienteFidelidade", "S".equals(cliente.get("clienteFidelidade")));
			clientes.put(chaveCliente, novo);
		}
		Map<String, Object> resposta = new LinkedHashMap<>();
		resposta.put("identificadorVenda", venda.get("identificadorVenda"));
		resposta.put("numeroCaixa", venda.get("numeroCaixa"));
		resposta.put("cancelada", guardada.get("cancelada"));
		resposta.put("vendasGuardadas", vendas.size());
		return resposta;
	}

	private static String chaveVenda(Map<String, Object> venda) {
		Object identificador = venda.get("identificadorVenda");
		if (identificador == null || identificador.toString().trim().isEmpty()) {
			throw new IllegalArgumentException("identificadorVenda is required");
		}
		return venda.get("numeroCaixa") + "|" + identificador;
	}

	/** Sale customers carry idCliente, CRM customers codigoCliente; both are keyed by document first. */
	private static String chaveCliente(Map<String, Object> cliente) {
		String documento = cliente.get("cpfCnpj") == null ? "" : cliente.get("cpfCnpj").toString().replaceAll("\\D", "");
		if (!documento.isEmpty()) {
			return documento;
		}
		Object codigo = cliente.get("codigoCliente") != null ? cliente.get("codigoCliente") : cliente.get("idCliente");
		return codigo == null || codigo.toString().isEmpty() ? null : "codigo:" + codigo;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> mapa(Object valor) {
		return valor instanceof Map ? (Map<String, Object>) valor : new LinkedHashMap<>();
	}

	private static BigDecimal numero(Object valor) {
		try {
			return valor == null ? BigDecimal.ZERO : new BigDecimal(valor.toString());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private static Map<String, Object> erro(String mensagem) {
		Map<String, Object> erro = new LinkedHashMap<>();
		erro.put("erro", mensagem);
		return erro;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> ler(HttpExchange troca) throws IOException {
		byte[] corpo = troca.getRequestBody().readAllBytes();
		if (corpo.length == 0) {
			throw new IllegalArgumentException("A JSON body is required");
		}
		try {
			return JSON.readValue(corpo, LinkedHashMap.class);
		} catch (IOException e) {
			throw new IllegalArgumentException("Invalid JSON: " + e.getMessage());
		}
	}

	private static void responder(HttpExchange troca, int status, Object corpo) throws IOException {
		byte[] bytes = JSON.writeValueAsBytes(corpo);
		troca.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		troca.sendResponseHeaders(status, bytes.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(bytes);
		}
	}
}
