/*
 * Authenticates back-office users and manages the admin password. A non-admin name is checked
 * against a database query. The "admin" name is checked against a password kept in a properties
 * file on the local disk. Each successful login stores the returned Model in the session through
 * SessionController. The admin file is read on every check; it is created with a default password
 * the first time it is missing or empty. alterarSenhaUsuarioAdministrador rewrites it only after
 * the current password matches and the new password equals its confirmation.
 */
package br.com.miletix.motordeoferta.domain.datasource.backoffice.autenticacao;

import br.com.miletix.motordeoferta.domain.datasource.AutenticacaoBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BackofficeBusinessService;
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
public class AutenticacaoBackofficeBs extends BackofficeBusinessService implements AutenticacaoBs {

	private static final String NOME = "nome";
	private static final String SENHA = "senha";
	private static final String AUTENTICADO = "autenticado";
	private static final String ADMIN = "admin";
	private static final String USER_NAME = "user.name";
	private static final String USER_PASSW = "user.passw";
	private static final String USER_NEW_PASSW = "user.new.passw";
	private static final String USER_NEW_PASSW_CONFIRMATION = "user.new.passw.confirmation";
	/**
	 * Default admin password that obterConfiguracao writes to the file when the file is missing or
	 * empty.
	 */
	private static final String SENHA_ADMIN_USER = "54fbe5185a368081c3826af630f51581";

	@Autowired
	private SessionController session;

	@Override
	public Model autenticar(HttpServletRequest req, Model usuario) {
		AssertModel.camposObrigatorios(usuario, NOME, SENHA);
		Model retorno = Models.newModel();
		// Starts as not authenticated, so every path that fails returns only autenticado=false.
		retorno.put(AUTENTICADO, false);
		// A non-admin user is checked against the database only when a connection is configured.
		// Without one, the flow falls to the else-if, which requires the admin name, so the login
		// fails.
		if (!usuario.getString(NOME).equalsIgnoreCase(ADMIN) && conexaoConfigurada()) {
			Model autenticado = query("verificar-senha-de-usuario.sql", usuario);
			// a senha informada chega como MD5 da senha do banco concatenada com o mesmo sufixo fixo do Winthor
			if (autenticado != null && !autenticado.isEmpty()
					&& usuario.getString(SENHA).equals(Utils.getMD5(autenticado.getString(SENHA) + "a8c46f8f93c06502b59392a19145e3f2"))) {
				// The password column is removed before the row is merged into the result and the
				// session.
				autenticado.remove(SENHA);
				autenticado.put(AUTENTICADO, true);
				retorno.putAll(autenticado);
				session.registrarDadosSessao(retorno);
			}
		} else if (usuario.getString(SENHA).equals(obterConfiguracao().getString(USER_PASSW)) && usuario.getString(NOME).equalsIgnoreCase(ADMIN)) {
			usuario.put(AUTENTICADO, true);
			retorno.putAll(usuario);
			session.registrarDadosSessao(retorno);
		}
		return retorno;
	}

	@Override
	public void efetuarLogoff() {
		session.invalidateSession();
	}

	private String getCaminhoArquivoConfiguracaoAdministrador() {
		// The directory is created on every call so the first write has somewhere to go. If the
		// directory already exists, nothing changes.
		String caminho = SystemProperteUtils.isWindows() ? SystemProperteUtils.getPathWindows() : SystemProperteUtils.getPathLinux();
		new File(caminho).mkdirs();
		return caminho + "configadminuser.mdo";
	}

	private Model salvarConfiguracaoAdministrador(String senha) {
		Model configuracao = Models.newModel();
		configuracao.put(USER_NAME, ADMIN);
		configuracao.put(USER_PASSW, senha);
		PropertiesUtils.salvarArquivoPropriedadeAPartirModel(getCaminhoArquivoConfiguracaoAdministrador(), configuracao);
		return configuracao;
	}

	@Override
	public Model obterConfiguracao() {
		Model configuracao = PropertiesUtils.carregarArquivoPropriedadeParaModel(getCaminhoArquivoConfiguracaoAdministrador());
		// A null from the loader means the file is missing or has no entries. In that case the
		// default is written and the new Model is returned.
		return ValidatorUtils.isNull(configuracao) ? salvarConfiguracaoAdministrador(SENHA_ADMIN_USER) : configuracao;
	}

	@Override
	public Model alterarSenhaUsuarioAdministrador(Model usuario) {
		AssertModel.notEmpty(usuario, "Os dados do usuário são obrigatórios");
		AssertModel.camposObrigatorios(usuario, USER_PASSW, USER_NEW_PASSW, USER_NEW_PASSW_CONFIRMATION);
		// Checked against the value on disk at the time of the call, so a change made earlier
		// takes effect at once.
		if (!usuario.getString(USER_PASSW).equals(obterConfiguracao().getString(USER_PASSW))) {
			throw new PCFException(ModelError.GENERAL, "Não foi possível alterar a senha.");
		}
		if (!usuario.getString(USER_NEW_PASSW).equals(usuario.getString(USER_NEW_PASSW_CONFIRMATION))) {
			throw new PCFException(ModelError.GENERAL, "As senhas não conferem.");
		}
		// Rewrites the whole file with user.name=admin and the new password; the confirmation is
		// not stored.
		salvarConfiguracaoAdministrador(usuario.getString(USER_NEW_PASSW));
		Model retorno = Models.newModel();
		retorno.put("retorno", "TRUE");
		return retorno;
	}
}
