package br.com.miletix.motordeoferta.service.init;

import br.com.miletix.motordeoferta.shared.session.SessionListener;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.springframework.web.servlet.support.AbstractAnnotationConfigDispatcherServletInitializer;

/**
 * Starts the war: Spring's DispatcherServlet on /services/* and the session counter.
 */
public class MotorDeOfertaInitializer extends AbstractAnnotationConfigDispatcherServletInitializer {

	@Override
	public void onStartup(ServletContext servletContext) throws ServletException {
		super.onStartup(servletContext);
		servletContext.addListener(new SessionListener());
	}

	@Override
	protected Class<?>[] getRootConfigClasses() {
		// null means no parent root context, so every bean lives in the servlet's own context.
		return null;
	}

	@Override
	protected Class<?>[] getServletConfigClasses() {
		return new Class<?>[] { MotorDeOfertaConfig.class };
	}

	@Override
	protected String[] getServletMappings() {
		return new String[] { "/services/*" };
	}
}
