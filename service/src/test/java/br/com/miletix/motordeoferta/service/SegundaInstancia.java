package br.com.miletix.motordeoferta.service;

import br.com.miletix.motordeoferta.service.init.MotorDeOfertaConfig;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Serves an application context at http://127.0.0.1:port/motordeoferta/services/*, as the war
 * does. Run as a program it starts a further instance of the service, in its own JVM, because the
 * engine's Dao and the configuration folder are per JVM.
 */
public final class SegundaInstancia {

	private SegundaInstancia() {
	}

	/** Arguments: the port. The configuration folder comes from -Dmotordeoferta.config. */
	public static void main(String[] args) throws Exception {
		AnnotationConfigWebApplicationContext contexto = new AnnotationConfigWebApplicationContext();
		contexto.register(MotorDeOfertaConfig.class);
		servir(Integer.parseInt(args[0]), contexto).join();
	}

	static Server servir(int porta, WebApplicationContext contexto) throws Exception {
		Server servidor = new Server(new InetSocketAddress("127.0.0.1", porta));
		ServletContextHandler aplicacao = new ServletContextHandler();
		aplicacao.setContextPath("/motordeoferta");
		DispatcherServlet servlet = new DispatcherServlet();
		// Given, not created, by the servlet: stopping the server leaves the context open.
		servlet.setApplicationContext(contexto);
		ServletHolder dispatcher = new ServletHolder(servlet);
		dispatcher.setInitOrder(1);
		aplicacao.addServlet(dispatcher, "/services/*");
		servidor.setHandler(aplicacao);
		servidor.start();
		return servidor;
	}
}
