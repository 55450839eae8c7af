package br.com.miletix.motordeoferta.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Selling over the configured service: a concentrator reading the back-office stand-in, sales of
 * the seed's products posted the way a point of sale posts them, and offers made through the
 * offer routes. Each test uses its own branch code, so the offers of one test reach no other sale.
 */
abstract class VendaTeste extends ServicoTeste {

	protected static final String HOJE = LocalDate.now().toString();
	protected static final String FIM = LocalDate.now().plusDays(30).toString();

	/** Barcode, price, supplier, brand, department, section, category and subcategory of the seed's products. */
	private static final Map<String, String[]> PRODUTOS = Map.of(
			"1", new String[] { "7891000000011", "27.90", "1", "1", "1", "1", "1", "1" },
			"2", new String[] { "7891000000028", "8.49", "1", "1", "1", "1", "1", "2" },
			"3", new String[] { "7891000000035", "7.49", "1", "1", "1", "1", "2", "3" },
			"4", new String[] { "7891000000042", "18.90", "1", "2", "1", "2", "3", "4" },
			"5", new String[] { "7892000000010", "9.99", "2", "3", "2", "3", "4", "5" },
			"6", new String[] { "7892000000034", "9.99", "2", "3", "2", "3", "4", "5" },
			"7", new String[] { "7892000000041", "4.50", "2", "4", "2", "4", "5", "6" },
			"8", new String[] { "7893000000019", "2.79", "3", "5", "3", "5", "6", "7" });

	@Autowired
	protected OfertaBs ofertaBs;

	@BeforeEach
	void configurarVenda() {
		post("parametros/salvarTipoServidorConcentrador", "{}");
		post("parametros/salvarTipoFonteDadosWelmerenPDV", "{}");
		// Each save opens a new connection pool, so the back-office is saved only when it is not the one in use.
		if (!BACKOFFICE.equals(postModel("configuracaoDatasource/obterConfiguracao", "{}").get("config.banco.dados"))) {
			post("configuracaoDatasource/salvarConfiguracao", "{'config.host':'" + HOST + "','config.porta':'5432','config.usuario':'postgres',"
					+ "'config.senha':'postgres','config.banco.dados':'" + BACKOFFICE + "'}");
		}
		parametrosVenda("'TIPO_APURACAO_DESCONTO':'SOMAR_DESCONTO'");
	}

	/** Saves the selling parameters with the given ones over the defaults and waits for the offers reload. */
	protected void parametrosVenda(String parametros) {
		post("parametros/salvarParametros", "{'UTILIZA_CRM_PROPZ':'N','UTILIZA_PROGRAMA_FIDELIDADE_ACUMULO_PONTOS':'N',"
				+ "'TIPO_APURACAO_DESCONTO':'SOMAR_DESCONTO','TIPO_APURACAO_PONTOS':'MAIOR_PONTUACAO','OFERTAS_CUMULATIVAS':'BRINDE_DESCONTO_PONTOS',"
				+ "'APLICA_DESCONTO_ITEM_COM_DESCONTO':'N','APLICA_DESCONTO_ITEM_COM_PRECO_OFERTA':'N','APLICA_DESCONTO_ITEM_COM_PRECO_ATACADO':'N',"
				+ "'PRECO_PROMOCIONAL_ABAIXO_CUSTO':'N','EQUIVALENCIA_PONTOS_EM_REAIS':'0','FINALIZADORAS_PROGRAMA_FIDELIDADE':"
				+ "[{'codigoFinalizadora':'1','quantidadePontos':'1'},{'codigoFinalizadora':'2','quantidadePontos':'0.5'}]," + parametros + "}");
		aguardarOfertas();
	}

	/** A product of a requisite or benefit: {'idProduto':..,'idProdutoPrincipal':..,'codigoBarras':..}. */
	protected static String produto(String id) {
		return "{'idProduto':'" + id + "','idProdutoPrincipal':'" + id + "','codigoBarras':'" + PRODUTOS.get(id)[0] + "'}";
	}

	/**
	 * Inserts a requisite and a benefit for the branch, today to 30 days on, any value and quantity,
	 * then an offer joining them, and waits until the offer is in force.
	 */
	protected void oferta(String empresa, String descricao, String requisito, String beneficio) {
		String base = "'descricao':'" + descricao + "','empresas':[{'idEmpresa':'" + empresa + "'}]";
		Map<String, Object> req = postModel("requisito/inserirRequisito", "{" + base + ",'dataInicial':'" + HOJE + "','dataFinal':'" + FIM
				+ "','valorInicial':'0.01','valorFinal':'99999','quantidadeInicial':'0.01','quantidadeFinal':'99999'," + requisito + "}");
		Map<String, Object> ben = postModel("beneficio/inserirBeneficio", "{" + base + ",'percentualDesconto':'0'," + beneficio + "}");
		assertEquals(true, post("oferta/inserirOferta", "{'descricao':'" + descricao + "','requisitos':[{'idRequisito':'" + req.get("idRequisito")
				+ "'}],'beneficios':[{'idBeneficio':'" + ben.get("idBeneficio") + "'}]}"));
		aguardarOfertas(descricao);
	}

	/** Waits until no reload of the offers in force runs and the given offers are among them. */
	protected void aguardarOfertas(String... descricoes) {
		try {
			ListModel anterior = null;
			for (int i = 0; i < 300; i++) {
				Thread.sleep(100);
				ListModel vigentes = ofertaBs.getOfertasVigentesHoje();
				if (vigentes != null && vigentes == anterior
						&& vigentes.stream().map(o -> o.getString("descricao")).collect(Collectors.toSet()).containsAll(List.of(descricoes))) {
					return;
				}
				anterior = vigentes;
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		fail("As ofertas em vigor não foram carregadas: " + List.of(descricoes));
	}

	/**
	 * A sale of the branch as a point of sale posts it. itens lists product:quantity pairs, e.g.
	 * "4:1,1:2"; mais adds fields (e.g. finalizadoras, cuponsDesconto), or is empty.
	 */
	protected static String venda(String empresa, String identificador, String cpf, String itens, String mais) {
		StringBuilder produtos = new StringBuilder();
		BigDecimal total = BigDecimal.ZERO;
		int sequencia = 0;
		for (String item : itens.split(",")) {
			String[] partes = item.split(":");
			String[] p = PRODUTOS.get(partes[0]);
			total = total.add(new BigDecimal(p[1]).multiply(new BigDecimal(partes[1])));
			produtos.append(sequencia == 0 ? "" : ",").append("{'numeroSequencialItem':'").append(++sequencia).append("','idProduto':'").append(partes[0])
					.append("','idProdutoPrincipal':'").append(partes[0]).append("','codigoBarras':'").append(p[0]).append("','quantidade':").append(partes[1])
					.append(",'preco':").append(p[1]).append(",'custoFinanceiro':1,'idFornecedor':'").append(p[2]).append("','idMarca':'").append(p[3])
					.append("','idDepartamento':'").append(p[4]).append("','idSecao':'").append(p[5]).append("','idCategoria':'").append(p[6])
					.append("','idSubcategoria':'").append(p[7]).append("'}");
		}
		return "{'idEmpresa':'" + empresa + "','numeroCaixa':'" + empresa + "','identificadorVenda':'" + identificador + "','numeroCupom':'1',"
				+ "'data':'01/01/2000','hora':'10:00:00','diaSemana':'1','idVendedor':'1',"
				+ "'cliente':{'idCliente':'" + cpf + "','nome':'Cliente','cpfCnpj':'" + cpf + "','clienteFidelidade':'S','ramoAtividade':'1'},"
				+ "'produtos':[" + produtos + "],'finalizadoras':[{'idFinalizadora':'1','valor':" + total + "}]" + (mais.isEmpty() ? "" : "," + mais) + "}";
	}

	/** The sale's item of the product, or null when the sale has none. */
	@SuppressWarnings("unchecked")
	protected static Map<String, Object> item(Map<String, Object> venda, String idProduto) {
		return ((List<Map<String, Object>>) venda.get("produtos")).stream().filter(i -> idProduto.equals(i.get("idProduto"))).findFirst().orElse(null);
	}

	/** The total discount of the product's item, or null when the item got no offer. */
	@SuppressWarnings("unchecked")
	protected static BigDecimal desconto(Map<String, Object> venda, String idProduto) {
		Map<String, Object> alteracoes = (Map<String, Object>) item(venda, idProduto).get("alteracoes");
		return ((List<?>) alteracoes.get("historico")).isEmpty() ? null : numero(alteracoes.get("valorDesconto"));
	}

	@SuppressWarnings("unchecked")
	protected static BigDecimal pontosAcumulados(Map<String, Object> venda) {
		return numero(((Map<String, Object>) venda.get("alteracoes")).get("quantidadePontosAcumulados"));
	}

	/** A returned sale or customer as JSON, to post it back. */
	protected static String json(Object valor) {
		try {
			return new ObjectMapper().writeValueAsString(valor);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static BigDecimal numero(Object valor) {
		return valor == null ? null : new BigDecimal(valor.toString()).stripTrailingZeros();
	}

	protected static void assertNumero(String esperado, Object valor) {
		assertEquals(new BigDecimal(esperado).stripTrailingZeros(), numero(valor));
	}
}
