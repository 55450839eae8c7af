/*
 * Wraps the request's HttpSession. registrarDadosSessao stores the login Model under a fixed
 * attribute, sets a two-hour idle timeout and records the session id in a static map; active and
 * getDadosSessao read that attribute. A binding listener placed in the session removes the id when
 * the session is invalidated or expires, and invalidateSession also removes it directly.
 */
package br.com.miletix.motordeoferta.shared.session;

import br.com.miletix.motordeoferta.shared.exception.SessaoInvalidaException;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;

import java.io.File;

import javax.inject.Inject;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.springframework.stereotype.Controller;

@Controller
public class SessionController {
	
	private static final int DURACAO_SESSAO = 7200;

	@Inject
	private HttpSession session;

	private static final String DADOS_SESSAO = "$_dadosSessao";
	/**
	 * Static and keyed by session id, so getTotalSessoesAtivas counts across every controller
	 * instance.
	 */
	private static Model sessions = Models.newModel();

	public void invalidateSession() {
		removerSessao(session.getId());
		session.invalidate();
	}

	public void registrarDadosSessao(Model login) {
		session.setAttribute(DADOS_SESSAO, login);
		// Define o tempo máximo de inatividade para 2 horas (1 hora = 3600 segundos)
		session.setMaxInactiveInterval(DURACAO_SESSAO);
		registrarSessao();
	}

	public void addFile(String nameFile, File file) {
		session.setAttribute(nameFile, file);
	}

	public File getFile(String nameFile) {
		return (File) session.getAttribute(nameFile);
	}

	private void registrarSessao() {
		final String idSessao = session.getId();
		// The id is captured now because the session may be unusable when the container unbinds
		// this value.
		session.setAttribute("$_registroSessao", new HttpSessionBindingListener() {
			@Override
			public void valueBound(HttpSessionBindingEvent event) {
			}

			@Override
			public void valueUnbound(HttpSessionBindingEvent event) {
				removerSessao(idSessao);
			}
		});
		sessions.put(idSessao, session);
	}

	public void removerSessao(String idSessao) {
		sessions.remove(idSessao);
	}

	public boolean active() {
		try {
			return session.getAttribute(DADOS_SESSAO) != null;
		} catch (Exception e) {
			// Reading an invalidated session throws IllegalStateException; that or any other
			// failure is reported as an ended session.
			throw new SessaoInvalidaException("Sessão finalizada, favor logar-se novamente.");
		}
	}

	public Model getDadosSessao() {
		// Never null: without login data an empty Model is returned.
		return active() ? (Model) session.getAttribute(DADOS_SESSAO) : Models.newModel();
	}

	public String getIdSession() {
		return session.getId();
	}

	public int getTotalSessoesAtivas() {
		return sessions.size();
	}

}
