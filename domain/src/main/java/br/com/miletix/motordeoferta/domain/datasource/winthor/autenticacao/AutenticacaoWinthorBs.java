/*
 * Authenticates users either against the database or, for the admin user, against a properties
 * file on local disk, and manages that admin password. autenticar checks that nome and senha are
 * present, then validarUsuario picks the source. Database users are looked up by a query script
 * and their stored password is hashed for comparison. The admin user, or anyone when no connection
 * is configured, is checked against the file. A successful login builds a result model and
 * registers it in the session, and logoff invalidates it. The admin file is created with default
 * values the first time it is read and is overwritten on password change.
 */
package br.com.miletix.motordeoferta.domain.datasource.winthor.autenticacao;

import br.com.miletix.motordeoferta.domain.datasource.AutenticacaoBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.PropertiesUtils;
import br.com.welmeren.varejo.core.utils.SystemProperteUtils;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.framework.validator.AssertModel;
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
public class AutenticacaoWinthorBs extends WinthorBusinessService implements AutenticacaoBs {

	private static final String NOME = "nome";

	private static final String AUTENTICADO = "autenticado";

	private static final String ADMIN = "admin";

	private static final String USER_NEW_PASSW_CONFIRMATION = "user.new.passw.confirmation";

	private static final String USER_NEW_PASSW = "user.new.passw";

	private static final String SENHA_ADMIN_USER = "54fbe5185a368081c3826af630f51581";

	private static final String USER_NAME = "user.name";

	private static final String USER_PASSW = "user.passw";
	
	private static final String SENHA = "senha";
	
	@Autowired
	private SessionController session;

	@Override
	public Model autenticar(HttpServletRequest req, Model usuario) {
		AssertModel.camposObrigatorios(usuario, NOME, SENHA);
		return validarUsuario(usuario);
	}

	private Model validarUsuario(Model usuario) {
		Model retorno = Models.newModel();
		retorno.put(AUTENTICADO, false);
		// Names other than admin go to the database only when a connection is configured; without
		// one they fall to the file branch, where the admin name check makes them fail.
		if (!usuario.getString(NOME).equalsIgnoreCase(ADMIN) && conexaoConfigurada()) {
			Model autenticado = query("verificar-senha-de-usuario.sql", usuario);
			// No matching row leaves the result with autenticado false and registers nothing in
			// the session.
			if (!(autenticado == null) && !autenticado.isEmpty()) {
				// a senha informada chega como MD5 da senha do banco concatenada com um sufixo fixo
				String senhaEncriptada = Utils.getMD5(autenticado.getString(SENHA) + "a8c46f8f93c06502b59392a19145e3f2");
				Boolean senhasIguais = usuario.getString(SENHA).equals(senhaEncriptada);
				// The stored password is removed from the row before it is copied into the result
				// and the session.
				autenticado.remove(SENHA);
				if (senhasIguais) {
					autenticado.put(AUTENTICADO, true);
					retorno.putAll(autenticado);
					session.registrarDadosSessao(retorno);
				} else {
					retorno.put(AUTENTICADO, false);
				}
			}
		} else {
			Model obterConfiguracao = obterConfiguracao();
			// The submitted senha is compared as-is with user.passw from the file; e.g. nome ADMIN
			// with the stored value passes, while any other name fails even with that value.
			Boolean senhasIguais = usuario.getString(SENHA).equals(obterConfiguracao.getString(USER_PASSW)) && usuario.getString(NOME).equalsIgnoreCase(ADMIN);
			if (senhasIguais) {
				usuario.put(AUTENTICADO, true);
				// Here the result is the caller's own model, so it keeps the submitted senha
				// alongside autenticado true.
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
		session.invalidateSession();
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
	
	protected String getCaminhoArquivoConfiguracaoAdministrador() {
		return getCaminhoPastaArquivo() + "configadminuser.mdo";
	}

	private Model salvarConfiguracaoInicial() {
		Model configuracaoInicial = Models.newModel();
		configuracaoInicial.put(USER_NAME, ADMIN);
		configuracaoInicial.put(USER_PASSW, SENHA_ADMIN_USER);
		PropertiesUtils.salvarArquivoPropriedadeAPartirModel(getCaminhoArquivoConfiguracaoAdministrador(), configuracaoInicial);
		return configuracaoInicial;
	}

	@Override
	public Model obterConfiguracao() {
		Model configuracao = PropertiesUtils.carregarArquivoPropriedadeParaModel(getCaminhoArquivoConfiguracaoAdministrador());
		if (ValidatorUtils.isNull(configuracao)) {
			configuracao = salvarConfiguracaoInicial();
		}
		return configuracao;
	}

	private void validarDadosAlteracaoSenhaUsuarioAdministrador(Model usuario) {
		AssertModel.notEmpty(usuario, "Os dados do usuário são obrigatórios");
		AssertModel.camposObrigatorios(usuario, USER_PASSW, USER_NEW_PASSW, USER_NEW_PASSW_CONFIRMATION);
		// obterConfiguracao may create the default file at this point, so a first change is
		// checked against the default value.
		if (!usuario.getString(USER_PASSW).equals(obterConfiguracao().getString(USER_PASSW))) {
			throw new PCFException(ModelError.GENERAL, "Não foi possível alterar a senha.");
		}
		if (!usuario.getString(USER_NEW_PASSW).equals(usuario.getString(USER_NEW_PASSW_CONFIRMATION))) {
			throw new PCFException(ModelError.GENERAL, "As senhas não conferem.");
		}
	}

	@Override
	public Model alterarSenhaUsuarioAdministrador(Model usuario) {
		validarDadosAlteracaoSenhaUsuarioAdministrador(usuario);
		Model configSenhaAdmin = Models.newModel();
		configSenhaAdmin.put(USER_NAME, ADMIN);
		// The new password is written exactly as received, so later logins must submit that same
		// value, since the file branch compares without hashing.
		configSenhaAdmin.put(USER_PASSW, usuario.getString(USER_NEW_PASSW));
		PropertiesUtils.salvarArquivoPropriedadeAPartirModel(getCaminhoArquivoConfiguracaoAdministrador(), configSenhaAdmin);
		Model retorno = Models.newModel();
		// Success is signalled by retorno set to the string TRUE; failures surface only as the
		// exceptions thrown during validation.
		retorno.put("retorno", "TRUE");
		return retorno;
	}
}
