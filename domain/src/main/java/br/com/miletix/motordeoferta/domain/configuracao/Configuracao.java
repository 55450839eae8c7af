package br.com.miletix.motordeoferta.domain.configuracao;

import br.com.miletix.motordeoferta.domain.framework.dao.service.BusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.PropertiesUtils;
import br.com.welmeren.varejo.core.utils.SystemProperteUtils;
import br.com.miletix.motordeoferta.domain.framework.validator.AssertModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.io.File;

/**
 * Essa classe abstrata irá servir de base para persistir as informações de configurações, que poderão ser salvas em um arquivo de propriedades.<br>
 * Ela já traz os métodos comuns de salvar ou atualizar as configurações através do arquivo de propriedades.<br>
 * Outras informações (host, porta, usuário, senha) deverão ser providas pelas classes que herdarem essa.
 */
public abstract class Configuracao {

	/**
	 * Método responsável por criar o arquivo de propriedades e persistir as informações.
	 * @param configuracao
	 * @return boolean indicando se a configuração foi salva
	 */
	public boolean salvarConfiguracao(Model configuracao) {
		try {
			// Validation runs before anything is written, so an incomplete model leaves the
			// existing file untouched and the method returns false.
			validarArquivoConfiguracao(configuracao);
			// Every save marks the configuration as not synchronized. Only marcarComoSincronizado
			// or the blank initial configuration set it back to true.
			configuracao.put("sincronizado", false);
			PropertiesUtils.salvarArquivoPropriedadeAPartirModel(getCaminhoArquivoConfiguracao(), configuracao);
			// The reset runs only after the file is written. If it throws, the new file stays on
			// disk but the method still returns false.
			getBusinessService().resetConexacao();

			return true;
		} catch (Exception io) {
			return false;
		}
	}


	/**
	 * Método responsável por marcar a configuração como sincronizada.
	 */
	public void marcarComoSincronizado() {
		Model configuracao = null;
		// If reading or validation fails, a blank initial configuration replaces the file contents
		// before it is marked as synchronized.
		try {
			configuracao = obterConfiguracao();
		} catch (Exception e) {
			configuracao = getConfiguracaoInicial();
		}
		configuracao.put("sincronizado", true);
		PropertiesUtils.salvarArquivoPropriedadeAPartirModel(getCaminhoArquivoConfiguracao(), configuracao);
	}

	/**
	 * Recupera o arquivo de configuração e retorna um model a partir ele. Caso o arquivo esteja vazio, será salva as última configuração inicial.
	 * @return Model
	 */
	public Model obterConfiguracao() {
		Model configuracao;
		configuracao = PropertiesUtils.carregarArquivoPropriedadeParaModel(getCaminhoArquivoConfiguracao());

		// A null load means there is no usable file. The blank initial configuration is then
		// written and returned without validation, so its fields are empty strings.
		if (ValidatorUtils.isNull(configuracao)) {
			configuracao = salvarConfiguracaoInicial();
		} else {
			// An incomplete file is not replaced here: the validation exception propagates to the
			// caller.
			validarArquivoConfiguracao(configuracao);
		}

		return configuracao;
	}
	
	/**
	 * Recupera o arquivo de configuração e retorna um model a partir ele.<br>
	 * Caso as configurações estejam tenham algum campo inválido ou em branco ele retorna um <b>model vazio</b><br>
	 * Essa consulta não salva a configuração modelo
	 * 
	 * @return Model
	 */
	public Model obterConfiguracaoSicronizacao() {
		Model configuracao = PropertiesUtils.carregarArquivoPropriedadeParaModel(getCaminhoArquivoConfiguracao());
		
		try {
			// Unlike obterConfiguracao, a validation failure here returns an empty model and
			// writes nothing.
			validarArquivoConfiguracao(configuracao);
		} catch (Exception e) {
			return Models.newModel();
		}

		return configuracao;
	}

	/**
	 * Método responsável por realizar o teste de conexão com o banco de dados.<br>
	 * Já são inclusos tanto os sucessos como os erros.
	 * @param configuracao
	 * @return Model com o resultado do teste
	 */
	public Model realizarTestConexaoComBancoDados(Model configuracao) {
		Model resultado = Models.newModel();

		boolean conectou = true;
		String msgErro = "";

		try {
			getBusinessService().testarConexaoComBancoDados(configuracao);
		} catch (Exception e) {
			conectou = false;
			// The error message is copied to the result only when the test failed, under
			// retornoMsgErro.
			msgErro = e.getMessage();
		}

		resultado.put("retorno", conectou);
		if (!conectou) {
			resultado.put("retornoMsgErro", msgErro);
		}
		return resultado;
	}

	/**
	 * Retornar o nome do arquivo de configuração
	 * @return String
	 */
	public abstract String getNomeAquivoConfiguracao();

	/**
	 * Retornar a implementação da classe BusinessService da classe
	 * @return BusinessService
	 */
	public abstract BusinessService getBusinessService();

	/**
	 * Retornar as propriedades do arquivo de configuração, para que seja realizado validação de campos vazios ao salvar as configurações pela primeira vez
	 * @return String[] com o nome das propriedades
	 */
	public abstract String[] getPropriedades();
	
	/**
	 * Método responsável por atualizar o banco de dados.
	 */
	public abstract void atualizarBancoDados();

	/**
	 * Método responsável por retorno o caminho completo do arquivo
	 * @return String
	 */
	protected String getCaminhoArquivoConfiguracao() {
		// No separator is inserted, so the folder path must already end with one.
		return getCaminhoPastaArquivo() + getNomeAquivoConfiguracao();
	}

	/**
	 * Método responsável por retornar o caminho da pasta de propriedades. O caminho varia dependendo do sistema operacional (windows/linux).
	 * @return String
	 */
	public String getCaminhoPastaArquivo() {
		String caminho = SystemProperteUtils.getPathLinux();

		if (SystemProperteUtils.isWindows()) {
			caminho = SystemProperteUtils.getPathWindows();
		}

		// The folder is checked and created on every path lookup, so callers never create it
		// themselves.
		criarCaminhoDaPasta(caminho);

		return caminho;
	}

	/**
	 * Método responsável por verificar se o caminho existe, se não, ele cria toda a lista de diretórios.
	 * @param caminho
	 */
	private void criarCaminhoDaPasta(String caminho) {
		File diretorio = new File(caminho);

		if (!diretorio.exists()) {
			// The boolean result of mkdirs is not checked.
			diretorio.mkdirs();
		}
	}

	/**
	 * Método responsável por validar o preenchimento dos campos no arquivo de configuração
	 * @param configuracao
	 */
	private void validarArquivoConfiguracao(Model configuracao) {
		AssertModel.camposObrigatorios(configuracao, getPropriedades());
	}

	/**
	 * Método responsável por salvar a configuração inicial, ou seja, essa deve salvar as conexões vazias possíveis.
	 * @return Model com a configuração inicial salva
	 */
	private Model salvarConfiguracaoInicial() {
		Model configuracaoInicial = getConfiguracaoInicial();
		PropertiesUtils.salvarArquivoPropriedadeAPartirModel(getCaminhoArquivoConfiguracao(), configuracaoInicial);

		return configuracaoInicial;
	}
	
	/**
	 * Método responsável por gerar a configuração inicial baseada nas propriedades configuradas.
	 * @return Model com as configurações inicial
	 */
	private Model getConfiguracaoInicial() {
		Model configuracaoInicial = Models.newModel();

		for (String key : getPropriedades()) {
			configuracaoInicial.put(key, "");
		}
		// A blank default is marked as synchronized, so it is not reported as pending
		// synchronization.
		configuracaoInicial.put("sincronizado", true);

		return configuracaoInicial;
	}
	
	/**
	 * Método responsável por validar se o arquivo de conexão não está vazio e se os campos obrigatórios estão preenchidos
	 * @return boolean
	 */
	public boolean conexaoConfigurada() {
		Model configuracao = PropertiesUtils.carregarArquivoPropriedadeParaModel(getCaminhoArquivoConfiguracao());
		
		// A missing or empty file counts as not configured without running validation. A
		// validation failure also gives false.
		if (ValidatorUtils.notEmpty(configuracao)) {
			try {
				validarArquivoConfiguracao(configuracao);
			} catch (Exception e) {
				return false;
			}
			
			return true;
		}
		
		return false;
	}
	
}
