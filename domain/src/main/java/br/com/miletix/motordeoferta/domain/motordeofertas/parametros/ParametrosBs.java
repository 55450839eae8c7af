/*
 * Holds the offer engine's configuration, a key/value table read through
 * "consultar-parametros.sql" and cached in one Model field until a save or atualizarParametros
 * clears it. Every typed getter goes through obterParametros, which loads the table on first use
 * and then serves the cache. Saving turns a Model of keys into chave/valor rows, checks required
 * fields, runs "atualiza-parametros.sql", reloads the cache, may start synchronization and then
 * reloads the day's offers. Loading MODO_DEBUG also sets a JVM system property, which the static
 * isDebugMode reads. A REST call checks that a concentrator server can be reached.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.parametros;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.framework.rest.RestClient;
import br.com.miletix.motordeoferta.domain.framework.util.SpringHelper;
import br.com.miletix.motordeoferta.domain.framework.util.XmlUtil;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.sincronizacao.SincronizacaoBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;
import br.com.welmeren.varejo.core.utils.SystemProperteUtils;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;

/**
 * Spring bean; obterInstancia looks it up from the context for callers that are not injected.
 */
@Controller
public class ParametrosBs extends MotorDeOfertasBusinessService {

	private static final String MOTORDEOFERTAS_DEBUGMODE = "motordeofertas.debugmode";
	/**
	 * Resolved once when the class loads and handed to the REST client built in
	 * testarConexaoServidorConcentrador.
	 */
	private static final String PROTOCOLO_COMUNICACAO = SystemProperteUtils.getProtocoloComunicacao();
	/**
	 * The boolean getters compare the stored value with this using equals, so any other stored
	 * value, "N" included, reads as false; only the debug flag ignores case.
	 */
	private static final String SIM = "S";
	private static final String NAO = "N";
	private static final String FINALIZADORAS = "finalizadoras";
	private static final String FINALIZADORA = "finalizadora";

	private static final String CHAVE = "chave";
	private static final String VALOR = "valor";

	private static final String ESPELHO = "ESPELHO";
	private static final String CONCENTRADOR = "CONCENTRADOR";
	private static final String WINTHOR = "WINTHOR";
	private static final String WELMEREN_PDV = "WELMEREN_PDV";

	private static final String INTERVALO_SINCRONIZACAO = "INTERVALO_SINCRONIZACAO";
	private static final String TIPO_SERVIDOR_MOTOR_OFERTAS = "TIPO_SERVIDOR_MOTOR_OFERTAS";
	private static final String TIPO_CONEXAO_FONTE_DADOS = "TIPO_CONEXAO_FONTE_DADOS";
	private static final String OFERTAS_CUMULATIVAS = "OFERTAS_CUMULATIVAS";
	/**
	 * This constant and the next one are not parameter keys but values that
	 * TIPO_APURACAO_DESCONTO_FINALIZADORA may hold.
	 */
	private static final String SOBREPOR_TODOS_DESCONTOS = "SOBREPOR_TODOS_DESCONTOS";
	private static final String NAO_PERMITE_DESCONTO_SOBRE_DESCONTO = "NAO_PERMITE_DESCONTO_SOBRE_DESCONTO";
	private static final String TIPO_APURACAO_DESCONTO_FINALIZADORA = "TIPO_APURACAO_DESCONTO_FINALIZADORA";
	private static final String PRECO_PROMOCIONAL_ABAIXO_CUSTO = "PRECO_PROMOCIONAL_ABAIXO_CUSTO";
	private static final String TIPO_APURACAO_PONTOS = "TIPO_APURACAO_PONTOS";
	private static final String TIPO_APURACAO_DESCONTO = "TIPO_APURACAO_DESCONTO";

	private static final String APLICA_DESCONTO_ITEM_PRECO_OFERTA = "APLICA_DESCONTO_ITEM_COM_PRECO_OFERTA";
	private static final String APLICA_DESCONTO_ITEM_PRECO_ATACADO = "APLICA_DESCONTO_ITEM_COM_PRECO_ATACADO";
	private static final String APLICA_DESCONTO_ITEM_COM_DESCONTO_ITEM = "APLICA_DESCONTO_ITEM_COM_DESCONTO";
	private static final String UTILIZA_PROGRAMA_FIDELIDADE_ACUMULO_PONTOS = "UTILIZA_PROGRAMA_FIDELIDADE_ACUMULO_PONTOS";
	private static final String FINALIZADORAS_PROGRAMA_FIDELIDADE = "FINALIZADORAS_PROGRAMA_FIDELIDADE";
	private static final String EQUIVALENCIA_PONTOS_EM_REAIS = "EQUIVALENCIA_PONTOS_EM_REAIS";
	
	private static final String MODO_DEBUG = "MODO_DEBUG";
	
	private static final String UTILIZA_SCANNTECH = "UTILIZA_SCANNTECH";
	private static final String SINCRONIZADO = "SINCRONIZADO";
	
	private static final String UTILIZA_CRM_PROPZ = "UTILIZA_CRM_PROPZ";
	private static final String URL_BASE_PROPZ = "URL_BASE_PROPZ";
	private static final String USUARIO_PROPZ = "USUARIO_PROPZ";
	private static final String SENHA_PROPZ = "SENHA_PROPZ";

	private static final String ENDERECO = "endereco";
	private static final String PORTA = "porta";
	private static final String CONTEXTO = "contexto";

	private static final String INFORME_O_IP_DO_SERVIDOR = "Informe o ip do servidor espelho.";
	private static final String INFORME_A_PORTA_DO_SERVIDOR = "Informe a porta do servidor espelho.";
	private static final String INFORME_O_CONTEXTO_SERVIDOR = "Informe o contexto do servidor espelho.";
	private static final String SEM_CONEXAO_COM_O_SERVIDOR_CONCENTRADOR = "Não foi possível estabelecer conexão com o servidor concentrador.";
	
	private static final String PARA_SERVIDOR_ESPELHO_INFORMAR_ENDERECO_E_PORTA_DO_SERVIDOR_CONCENTRADOR = "Informar endereço e porta para acessar o concentrador!<br>*Será utilizado para enviar aos servidores espelho.";
	private static final String INFORME_A_SENHA_PARA_A_INTEGRACAO_COM_A_PROPZ = "Informe a senha para a integração com a Propz";
	private static final String INFORME_O_USUARIO_PARA_A_INTEGRACAO_COM_A_PROPZ = "Informe o usuário para a integração com a Propz";
	private static final String INFORME_A_URL_BASE_PARA_A_INTEGRACAO_COM_A_PROPZ = "Informe a URL base para a integração com a Propz";

	/**
	 * Cache of all parameters shared by every caller of this bean; null means the next read
	 * reloads it from the database.
	 */
	private Model paramentros = null;

	@Autowired
	private SincronizacaoBs sincronizacaoBs;
	@Autowired
	private OfertaBs ofertaBs;

	public Model obterParametros() {
		if (ValidatorUtils.isNull(paramentros)) {
			paramentros = consultarParametros();
		}

		return paramentros;
	}

	/**
	 * Clears the cache first so the following read goes back to the database instead of returning
	 * the old values.
	 */
	public void atualizarParametros() {
		paramentros = null;
		obterParametros();
	}

	/**
	 * Builds a flat model of key to string value. The one exception is
	 * FINALIZADORAS_PROGRAMA_FIDELIDADE, whose XML is parsed back into a Model, or which becomes
	 * an empty ListModel when blank. With no rows the result is an empty Model.
	 */
	private Model consultarParametros() {
		Model retorno = Models.newModel();
		ListModel parametros = list("consultar-parametros.sql");

		if (ValidatorUtils.notEmpty(parametros)) {
			for (Model model : parametros) {
				String key = model.getString(CHAVE);

				if (FINALIZADORAS_PROGRAMA_FIDELIDADE.equals(key)) {
					String xml = model.getString(VALOR);

					if (ValidatorUtils.notEmpty(xml)) {
						Model modelXML = XmlUtil.parseXMLtoModel(xml);
						retorno.put(key, modelXML);
					} else {
						retorno.put(key, Models.newListModel());
					}
				} else {
					retorno.put(key, model.getString(VALOR));
				}

				// Example: a stored "s" or "S" enables debug, while blank or "N" disables it.
				if (MODO_DEBUG.equals(key)) {
					String strDebugMode = model.getString(VALOR);

					boolean habilitarModoDebug = ValidatorUtils.notEmpty(strDebugMode) && strDebugMode.equalsIgnoreCase(SIM);

					// Written on every load, so a reload after MODO_DEBUG changes to "N" sets the
					// property back to "false".
					System.setProperty(MOTORDEOFERTAS_DEBUGMODE, Boolean.toString(habilitarModoDebug));
				}
			}
		}

		return retorno;
	}

	public boolean salvarParametros(Model param) {
		return salvarParametros(param, false);
	}

	/**
	 * Steps in order: default SINCRONIZADO to "N", so any save marks the parameters as
	 * unsynchronized unless the caller passes "S" (as marcarComoSincronizado does); build the
	 * rows; validate; persist; refresh the cache. The single-argument overload never synchronizes.
	 */
	public boolean salvarParametros(Model param, boolean sincronizar) {
		if (!param.containsKey(SINCRONIZADO)) {
			param.put(SINCRONIZADO, NAO);
		}

		// The argument is evaluated before put runs, so the row list is built from the keys
		// present before "parametros" itself is added.
		param.put("parametros", obterParametros(param));

		// Assert.hasText throws IllegalArgumentException on a missing field, which stops the save
		// before anything is persisted.
		validarParametros(param);

		// The cache is reset only when the update reports success; otherwise the old cached values
		// stay.
		if (execute("atualiza-parametros.sql", param)) {
			this.paramentros = null;

			obterParametros();
		}

		// Synchronization runs only when this server is a concentrator and the caller asked for
		// it.
		if (isServidorConcentrador() && sincronizar) {
			sincronizacaoBs.servicoSincronizacao();
		}
		
		// Runs even when the update returned false.
		ofertaBs.recarregarOfertasVigentesParaDia();

		return true;
	}

	/**
	 * Checks run only for saves coming from the parameter form on a concentrator.
	 * isServidorConcentrador reads the cache, which still holds the stored server type from before
	 * this save.
	 */
	private void validarParametros(Model param) {
		if (cadastroParametros(param) && isServidorConcentrador()) {
			if (param.getString(UTILIZA_PROGRAMA_FIDELIDADE_ACUMULO_PONTOS).equals(SIM)) {
				Assert.hasText(param.getString("ENDERECO_SERVIDOR_CONCENTRADOR"), PARA_SERVIDOR_ESPELHO_INFORMAR_ENDERECO_E_PORTA_DO_SERVIDOR_CONCENTRADOR);
				Assert.hasText(param.getString("PORTA_SERVIDOR_CONCENTRADOR"), PARA_SERVIDOR_ESPELHO_INFORMAR_ENDERECO_E_PORTA_DO_SERVIDOR_CONCENTRADOR);
			}
			
			if (param.getString(UTILIZA_CRM_PROPZ).equals(SIM)) {
				Assert.hasText(param.getString(URL_BASE_PROPZ), INFORME_A_URL_BASE_PARA_A_INTEGRACAO_COM_A_PROPZ);
				Assert.hasText(param.getString(USUARIO_PROPZ), INFORME_O_USUARIO_PARA_A_INTEGRACAO_COM_A_PROPZ);
				Assert.hasText(param.getString(SENHA_PROPZ), INFORME_A_SENHA_PARA_A_INTEGRACAO_COM_A_PROPZ);
			}
		}
	}

	/**
	 * Only the exact value CADASTRO_PARAMETROS under ORIGEM_PARAMETROS counts as a save from the
	 * form.
	 */
	private boolean cadastroParametros(Model param) {
		return param.containsKey("ORIGEM_PARAMETROS") && param.getString("ORIGEM_PARAMETROS").equals("CADASTRO_PARAMETROS");
	}

	/**
	 * Turns each entry of the input into one {chave, valor} row, including control keys such as
	 * SINCRONIZADO when present. Example: {TIPO_CONEXAO_FONTE_DADOS: WINTHOR, SINCRONIZADO: N}
	 * gives two rows.
	 */
	private ListModel obterParametros(Model param) {
		ListModel parametros = Models.newListModel();

		for (String key : param.keySet()) {
			Model p = Models.newModel();
			p.put(CHAVE, key);

			if (FINALIZADORAS_PROGRAMA_FIDELIDADE.equals(key)) {
				ListModel finalizadoras = param.getListModel(key);
				Model xmlFinalizadoras = Models.newModel();
				// Without payment methods only the empty root is stored; it reads back as an empty
				// model, so no payment method earns points.
				if (ValidatorUtils.notEmpty(finalizadoras)) {
					xmlFinalizadoras.put(FINALIZADORA, finalizadoras);
				}
				// The XML root is FINALIZADORAS, with each payment method listed under a
				// FINALIZADORA element, which consultarParametros parses back on load.
				p.put(VALOR, XmlUtil.parseModeltoXMLString(xmlFinalizadoras, FINALIZADORAS));
			} else {
				p.put(VALOR, param.getString(key));
			}

			parametros.add(p);
		}

		return parametros;
	}

	public final static ParametrosBs obterInstancia() {
		return SpringHelper.get(ParametrosBs.class);
	}

	public final String tipoApuracaoDesconto() {
		return obterParametros().getString(TIPO_APURACAO_DESCONTO);
	}

	public final String tipoApuracaoPontuacao() {
		return obterParametros().getString(TIPO_APURACAO_PONTOS);
	}

	public final boolean permitePrecoPromocionalAbaixoCusto() {
		return obterParametros().getString(PRECO_PROMOCIONAL_ABAIXO_CUSTO).equals(SIM);
	}

	public final String tipoAputacaoDescontoFinalizadora() {
		return obterParametros().getString(TIPO_APURACAO_DESCONTO_FINALIZADORA);
	}

	/**
	 * True only when the payment-method discount mode holds the
	 * NAO_PERMITE_DESCONTO_SOBRE_DESCONTO value.
	 */
	public boolean naoAplicarDescontoFinalizadoraSeProdutoJaRecebeuDesconto() {
		return NAO_PERMITE_DESCONTO_SOBRE_DESCONTO.equals(tipoAputacaoDescontoFinalizadora());
	}

	/**
	 * True only when the payment-method discount mode holds the SOBREPOR_TODOS_DESCONTOS value.
	 */
	public boolean sobreporOutrosDescontosAoAplicarDescontoFinallizadora() {
		return SOBREPOR_TODOS_DESCONTOS.equals(tipoAputacaoDescontoFinalizadora());
	}

	public String tipoOfertasCumulativas() {
		return obterParametros().getString(OFERTAS_CUMULATIVAS);
	}

	public String tipoConexaoFonteDados() {
		return obterParametros().getString(TIPO_CONEXAO_FONTE_DADOS);
	}

	public String tipoServidorMotorOfertas() {
		return obterParametros().getString(TIPO_SERVIDOR_MOTOR_OFERTAS);
	}

	/**
	 * getInteger returns a boxed value that is unboxed into the int result.
	 */
	public int intervaloSincronizacao() {
		return obterParametros().getInteger(INTERVALO_SINCRONIZACAO);
	}
	
	public BigDecimal equivalenciaPontosEmReais() {
		return obterParametros().getBigDecimal(EQUIVALENCIA_PONTOS_EM_REAIS);
	}

	/**
	 * Sends only this key plus the default SINCRONIZADO "N", so the parameters are also marked
	 * unsynchronized and the offers are reloaded.
	 */
	public void salvarTipoFonteDadosWelmerenPDV() {
		Model retorno = Models.newModel();
		retorno.put(TIPO_CONEXAO_FONTE_DADOS, WELMEREN_PDV);

		salvarParametros(retorno);
	}

	public void salvarTipoFonteDadosWithor() {
		Model retorno = Models.newModel();
		retorno.put(TIPO_CONEXAO_FONTE_DADOS, WINTHOR);

		salvarParametros(retorno);
	}

	/**
	 * Any exception, for example one raised while loading the parameters, is reported as false
	 * instead of being passed on.
	 */
	public boolean isWinthor() {
		try {
			String tipoFonteDados = tipoConexaoFonteDados();
			return ValidatorUtils.notEmpty(tipoFonteDados) && tipoFonteDados.equals(WINTHOR);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isWelmerenPDV() {
		try {
			String tipoFonteDados = tipoConexaoFonteDados();
			return ValidatorUtils.notEmpty(tipoFonteDados) && tipoFonteDados.equals(WELMEREN_PDV);
		} catch (Exception e) {
			return false;
		}
	}

	public void salvarTipoServidorConcentrador() {
		Model retorno = Models.newModel();
		retorno.put(TIPO_SERVIDOR_MOTOR_OFERTAS, CONCENTRADOR);

		salvarParametros(retorno);
	}

	public void salvarTipoServidorEspelho() {
		Model retorno = Models.newModel();
		retorno.put(TIPO_SERVIDOR_MOTOR_OFERTAS, ESPELHO);

		salvarParametros(retorno);
	}

	/**
	 * The same catch-all applies here. validarParametros relies on it, so when the parameters
	 * cannot be read, the concentrator-only checks are skipped.
	 */
	public boolean isServidorConcentrador() {
		try {
			String tipoServidor = tipoServidorMotorOfertas();
			return ValidatorUtils.notEmpty(tipoServidor) && tipoServidor.equals(CONCENTRADOR);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isServidorEspelho() {
		try {
			String tipoServidor = tipoServidorMotorOfertas();
			return ValidatorUtils.notEmpty(tipoServidor) && tipoServidor.equals(ESPELHO);
		} catch (Exception e) {
			return false;
		}
	}

	public final boolean aplicaDescontoEmItemComPrecoOferta() {
		return obterParametros().getString(APLICA_DESCONTO_ITEM_PRECO_OFERTA).equals(SIM);
	}

	public final boolean naoAplicaDescontoEmItemComPrecoOferta() {
		return !aplicaDescontoEmItemComPrecoOferta();
	}

	public final boolean aplicaDescontoEmItemComPrecoAtacado() {
		return obterParametros().getString(APLICA_DESCONTO_ITEM_PRECO_ATACADO).equals(SIM);
	}

	public final boolean utilizaScanntech() {
		return obterParametros().getString(UTILIZA_SCANNTECH).equals(SIM);
	}
	
	public final boolean utilizaCRMPropz() {
		return obterParametros().getString(UTILIZA_CRM_PROPZ).equals(SIM);
	}

	public String urlBasePropz() {
		return obterParametros().getString(URL_BASE_PROPZ);
	}
	
	public String usuarioPropz() {
		return obterParametros().getString(USUARIO_PROPZ);
	}
	
	public String senhaPropz() {
		return obterParametros().getString(SENHA_PROPZ);
	}
	
	public final boolean modoDebug() {
		return obterParametros().getString(MODO_DEBUG).equals(SIM);
	}
	
	public final boolean naoAplicaDescontoEmItemComPrecoAtacado() {
		return !aplicaDescontoEmItemComPrecoAtacado();
	}

	public final boolean aplicaDescontoEmItemComDesconto() {
		return obterParametros().getString(APLICA_DESCONTO_ITEM_COM_DESCONTO_ITEM).equals(SIM);
	}

	public final boolean utilizaProgramaFidelidadeAcumuloPontos() {
		return obterParametros().getString(UTILIZA_PROGRAMA_FIDELIDADE_ACUMULO_PONTOS).equals(SIM);
	}

	/**
	 * True only when neither restriction blocks. Example: if the wholesale setting is "N" and the
	 * product already received a wholesale price, the result is false whatever the offer setting
	 * is.
	 */
	public final boolean podeAplicarDescontoProduto(ProdutoVendaDTO produto) {
		return podeAplicaDescontoEmItemComPrecoAtacado(produto) && podeAplicaDescontoEmItemComPrecoOferta(produto);
	}

	public final boolean naoPodeAplicarDescontoProduto(ProdutoVendaDTO produto) {
		return !podeAplicarDescontoProduto(produto);
	}

	public final boolean podeAplicaDescontoEmItemComPrecoAtacado(ProdutoVendaDTO produto) {
		// When the setting allows discounts on wholesale-priced items, the product's flag is not
		// consulted.
		return naoAplicaDescontoEmItemComPrecoAtacado() ? !produto.isRecebeuPrecoAtacado() : true;
	}

	public final boolean podeAplicaDescontoEmItemComPrecoOferta(ProdutoVendaDTO produto) {
		return naoAplicaDescontoEmItemComPrecoOferta() ? !produto.isRecebeuPrecoOferta() : true;
	}

	public final boolean parametrosSincronizados() {
		return obterParametros().getString(SINCRONIZADO).equals(SIM);
	}

	public final boolean parametrosNaoSincronizados() {
		return !parametrosSincronizados();
	}

	/**
	 * Stores SINCRONIZADO "S" without starting a synchronization. Because it goes through
	 * salvarParametros, it still reloads the cache and the offers.
	 */
	public void marcarComoSincronizado() {
		Model params = Models.newModel();

		params.put(SINCRONIZADO, SIM);

		salvarParametros(params, false);
	}
	
	/**
	 * Each failed check calls the inherited erro with its message. A port must be non-empty and
	 * all digits according to StringUtils.isNumeric, so "8080" passes and "80a" or "-1" fail.
	 */
	private void validarServidorConcentrador(Model servidor) {
		if (ValidatorUtils.empty(servidor.getString(ENDERECO))) {
			erro(INFORME_O_IP_DO_SERVIDOR);
		}

		if (ValidatorUtils.empty(servidor.getString(PORTA)) || !StringUtils.isNumeric(servidor.getString(PORTA))) {
			erro(INFORME_A_PORTA_DO_SERVIDOR);
		}

		if (ValidatorUtils.empty(servidor.getString(CONTEXTO))) {
			erro(INFORME_O_CONTEXTO_SERVIDOR);
		}
	}

	/**
	 * Builds a one-off REST client for the given address, port and context and posts to the test
	 * endpoint. Example: context "motor" gives the prefix "motor/services/", and the request goes
	 * to "motor/services/configuracaoMotorDeOferta/realizarTestConexao". Any failure in the call
	 * is reported as the no-connection error. On success it returns an empty Model.
	 */
	public Model testarConexaoServidorConcentrador(Model params) {
		validarServidorConcentrador(params);

		final String endereco = params.getString(ENDERECO);
		// Read after validation so that the port text has already been checked as numeric before
		// it is converted to an int.
		final int porta = params.getInteger(PORTA);
		final String contexto = params.getString(CONTEXTO);

		RestClient rest = new RestClient() {

			@Override
			public String getServerHost() {
				return endereco;
			}

			@Override
			public String getPrefixEndpoint() {
				return contexto + "/services/";
			}

			@Override
			public Integer getPort() {
				return porta;
			}
			
			@Override
			public String getProtocoloComunicacao() {
				return PROTOCOLO_COMUNICACAO;
			}
		};

		try {
			rest.post("configuracaoMotorDeOferta/realizarTestConexao", null);
		} catch (Exception e) {
			erro(SEM_CONEXAO_COM_O_SERVIDOR_CONCENTRADOR);
		}

		return new Model();
	}
	
	/**
	 * Reads the property that consultarParametros sets; before any parameters have loaded, the
	 * default "false" applies.
	 */
	public static boolean isDebugMode() {
		String debugMode = System.getProperty(MOTORDEOFERTAS_DEBUGMODE, "false");
		return Boolean.parseBoolean(debugMode);
	}
}
