/*
 * Configures the offer-engine server itself by filling the Configuracao hooks: its connection
 * service, the properties-file name, five required connection keys and a Flyway schema update.
 * obterVersaoAtual reads a version description from config.properties on the classpath.
 * sincronizarConfiguracoes splits one incoming model into offer-engine parameters, saved through
 * ParametrosBs, and nested Winthor and backoffice connection models, each handed to the matching
 * Configuracao subclass to save.
 */
package br.com.miletix.motordeoferta.domain.configuracao.motordeoferta;

import br.com.miletix.motordeoferta.domain.configuracao.Configuracao;
import br.com.miletix.motordeoferta.domain.configuracao.backoffice.ConfiguracaoBackofficeBs;
import br.com.miletix.motordeoferta.domain.configuracao.winthor.ConfiguracaoWinthorBs;
import br.com.miletix.motordeoferta.domain.framework.dao.MotorDeOfertasFlyway;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BusinessService;
import br.com.welmeren.varejo.core.utils.SystemProperteUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfiguracaoMotorDeOfertasBs extends Configuracao {

	@Autowired
	private ConexaoMotorDeOfertas conexaoMotorDeOfertas;
	@Autowired
	private MotorDeOfertasFlyway motorDeOfertaFlyway;
	@Autowired
	private ConfiguracaoBackofficeBs configuracaoBackofficeBs;
	@Autowired
	private ConfiguracaoWinthorBs configuracaoWinthorBs;
	
	private static final String NOME_ARQUIVO_CONFIGURACAO = "configservermotordeoferta.mdo";
	private static final String NOME_ARQUIVO_CONFIGURACAO_TESTE = "configservermotordeoferta-test.mdo";

	@Override
	public BusinessService getBusinessService() {
		return conexaoMotorDeOfertas;
	}

	@Override
	public String getNomeAquivoConfiguracao() {
		String arquivoConfiguracao = NOME_ARQUIVO_CONFIGURACAO;
		
		// During test runs the test-named file is used instead, so tests read and write a separate
		// file in the same folder.
		if (SystemProperteUtils.rodandoTestes()) {
			arquivoConfiguracao = NOME_ARQUIVO_CONFIGURACAO_TESTE;
			LoggerHelper.info(this.getClass(), "############>>>>> " + arquivoConfiguracao);
		}
		
		return arquivoConfiguracao;
	}

	@Override
	public String[] getPropriedades() {
		// All five keys must be filled for the inherited validation to pass; a fresh file starts
		// with each set to an empty string.
		return new String[] { "config.host", "config.porta", "config.senha", "config.usuario", "config.banco.dados" };
	}

	@Override
	public void atualizarBancoDados() {
		motorDeOfertaFlyway.createOrUpdateSchemaPostgres();
		motorDeOfertaFlyway.setMigrated(true);
	}
	
	public Model obterVersaoAtual() {
		Properties prop = loadProperties(ConfiguracaoMotorDeOfertasBs.class);
		// A missing file or key gives an empty description rather than an error, since
		// loadProperties then returns an empty Properties.
		String descricaoVersao = prop.getProperty("descricao.versao", "");
		Model versao = Models.newModel();
		versao.put("descricao.versao", descricaoVersao);
		
		return versao;
	}
	
	/**
	 * Método responsável por ler o arquivo de configurações.
	 *
	 * @param klass
	 * @return Properties
	 */
	public static Properties loadProperties(Class<?> klass) {
		Properties properties = new Properties();

		// The stream is closed by try-with-resources; a null stream means config.properties is not
		// on the classpath, so nothing is loaded.
		try (InputStream inputStream = klass.getClassLoader().getResourceAsStream("config.properties")) {
			if (inputStream != null) {
				properties.load(inputStream);
			}
		} catch (IOException e) {
			String msgErro = "Não foi possível carregar arquivo de propriedades.";
			LoggerHelper.error(klass, msgErro, e);
		}

		return properties;
	}
	
	public Model sincronizarConfiguracoes(Model dados) {
		boolean nenhumDado = true;
		
		LoggerHelper.info(this.getClass(), "Serviço de sincronização de configurações iniciado.");
		
		// Both connection models are removed from dados before the emptiness check, so only
		// offer-engine parameters remain there.
		Model configuracaoWinthor = dados.getModel("configuracaoWinthor");
		dados.remove("configuracaoWinthor");
		Model configuracaoBackOffice = dados.getModel("configuracaoBackOffice");
		dados.remove("configuracaoBackOffice");
		
		if (ValidatorUtils.notEmpty(dados)) {
			nenhumDado = false;
			// This entry arrives as a model wrapping a list under finalizadora; the bare list
			// replaces the wrapper before saving.
			Model finalizadoras = dados.getAsModel("FINALIZADORAS_PROGRAMA_FIDELIDADE");
			ListModel finalizadora = finalizadoras.getListModel("finalizadora");
			
			dados.put("TIPO_SERVIDOR_MOTOR_OFERTAS", "ESPELHO");
			dados.put("FINALIZADORAS_PROGRAMA_FIDELIDADE", finalizadora);
			ParametrosBs.obterInstancia().salvarParametros(dados);
			
			LoggerHelper.info(this.getClass(), "Parâmetros do motor de ofertas sincronizados com sucesso.");
		}
		
		// Each connection is saved on its own; a failed save is only logged, so the other parts
		// still run.
		if (ValidatorUtils.notEmpty(configuracaoWinthor)) {
			nenhumDado = false;
			// The boolean returned by salvarConfiguracao decides which message is logged.
			if (configuracaoWinthorBs.salvarConfiguracao(configuracaoWinthor)) {
				LoggerHelper.info(this.getClass(), "Conexão com o banco de dados do Winthor sincronizada com sucesso.");
			} else {
				LoggerHelper.error(this.getClass(), "Não foi possível sincronizar a conexão com o banco de dados do Winthor.");
			}
		}
		
		if (ValidatorUtils.notEmpty(configuracaoBackOffice)) {
			nenhumDado = false;
			if (configuracaoBackofficeBs.salvarConfiguracao(configuracaoBackOffice)) {
				LoggerHelper.info(this.getClass(), "Conexão com o banco de dados do backoffice sincronizada com sucesso.");
			} else {
				LoggerHelper.error(this.getClass(), "Não foi possível sincronizar a conexão com o banco de dados do backoffice.");
			}
		}
		
		// nenhumDado stays true only when all three parts were empty.
		if (nenhumDado) {
			LoggerHelper.info(this.getClass(), "Não há dados para sincronizar.");
		}
		
		
		LoggerHelper.info(this.getClass(), "Serviço de sincronização de configurações concluído.");

		// An empty Model is returned whatever succeeded or failed; outcomes appear only in the
		// log.
		return new Model();
	}

}
