/*
 * Counts live HTTP sessions through the container's create and destroy callbacks in one static
 * counter, with every access synchronized on the class so concurrent sessions lose no updates.
 * Unlike SessionController, it counts sessions with or without login data.
 */
package br.com.miletix.motordeoferta.shared.session;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListener implements HttpSessionListener {

	private static int totalSessoesAtivas;

	public static synchronized int getTotalActiveSession() {
		return totalSessoesAtivas;
	}

	private static synchronized void incrementarNumeroSessoes() {
		totalSessoesAtivas++;
	}

	private static synchronized void decrementarNumeroSessoes() {
		totalSessoesAtivas--;
	}

	@Override
	public void sessionCreated(HttpSessionEvent event) {
		incrementarNumeroSessoes();
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent event) {
		decrementarNumeroSessoes();
	}
}
