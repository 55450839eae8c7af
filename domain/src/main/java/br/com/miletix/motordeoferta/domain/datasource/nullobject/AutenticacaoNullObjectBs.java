/*
 * Authenticates only the built-in admin user against a properties file on local disk, for use when
 * no database connection is available. autenticar reads the stored password through
 * obterConfiguracao. If no file can be loaded, obterConfiguracao writes a default admin file and
 * returns it, so the first login creates the file. The folder is chosen by operating system and
 * created on demand before the path is built. Logoff does nothing and password change always
 * fails.
 */
package br.com.miletix.motordeoferta.domain.datasource.nullobject;

import br.com.miletix.motordeoferta.domain.datasource.AutenticacaoBs;
import br.com.miletix.motordeoferta.domain.framework.util.PropertiesUtils;
import br.com.welmeren.varejo.core.utils.SystemProperteUtils;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.session.SessionController;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class AutenticacaoNullObjectBs implements AutenticacaoBs {

	private static final String NOME = "nome";
	private static final String AUTENTICADO = "autenticado";
	private static final String ADMIN = "admin";
	private static final String SENHA_ADMIN_USER = "54fbe5185a368081c3826af630f51581";
	private static final String USER_NAME = "user.name";
	private static final String USER_PASSW = "user.passw";
	private static final String SENHA = "senha";
	@Autowired
	private SessionController session;

	@Override
	public Model autenticar(HttpServletRequest req, Model usuario) {
		Model retorno = Models.newModel();
		retorno.put(AUTENTICADO, false);
		// conexaoConfigurada here always returns false, so this branch is taken for every user;
		// the admin name check happens again in the comparison below.
		if (usuario.getString(NOME).equalsIgnoreCase(ADMIN) || conexaoConfigurada() == false) {
			Model obterConfiguracao = obterConfiguracao();
			// The submitted senha is compared as-is with the stored user.passw, with no hashing
			// here, and only the name admin in any case can pass; e.g. nome "Admin" with the
			// stored value succeeds, while nome "joao" with the same value fails.
			Boolean senhasIguais = usuario.getString(SENHA).equals(obterConfiguracao.getString(USER_PASSW)) && usuario.getString(NOME).equalsIgnoreCase(ADMIN);
			if (senhasIguais) {
				usuario.put(AUTENTICADO, true);
				// The result carries every field the caller sent, including senha, plus
				// autenticado true, and that same model is stored in the session.
				retorno.putAll(usuario);
				session.registrarDadosSessao(retorno);
			} else {
				retorno.put(AUTENTICADO, false);
			}
		}
		return retorno;
	}

	@Override
	public void efetuarLogoff() {
		
	}

	@Override
	public boolean conexaoConfigurada() {
		return false;
	}

	@Override
	public Model obterConfiguracao() {
		// When loading yields nothing, a default is written and returned, so later calls read it
		// back from disk.
		Model configuracao = PropertiesUtils.carregarArquivoPropriedadeParaModel(getCaminhoArquivoConfiguracaoAdministrador());
		if (ValidatorUtils.isNull(configuracao)) {
			configuracao = salvarConfiguracaoInicial();
		}
		return configuracao;
	}
	
	private Model salvarConfiguracaoInicial() {
		Model configuracaoInicial = Models.newModel();
		configuracaoInicial.put(USER_NAME, ADMIN);
		configuracaoInicial.put(USER_PASSW, SENHA_ADMIN_USER);
		PropertiesUtils.salvarArquivoPropriedadeAPartirModel(getCaminhoArquivoConfiguracaoAdministrador(), configuracaoInicial);
		return configuracaoInicial;
	}
	
	protected String getCaminhoArquivoConfiguracaoAdministrador() {
		return getCaminhoPastaArquivo() + "configadminuser.mdo";
	}

	private void criarCaminhoDaPasta(String caminho) {
		File diretorio = new File(caminho);
		if (!diretorio.exists()) {
			diretorio.mkdirs();
		}
	}

	private String getCaminhoPastaArquivo() {
		String caminho = SystemProperteUtils.getPathLinux();
		if (SystemProperteUtils.isWindows()) {
			caminho = SystemProperteUtils.getPathWindows();
		}
		criarCaminhoDaPasta(caminho);
		return caminho;
	}

	@Override
	public Model alterarSenhaUsuarioAdministrador(Model usuario) {
		throw new PCFException(ModelError.GENERAL, "Não foi possível alterar a senha.");
	}
}
