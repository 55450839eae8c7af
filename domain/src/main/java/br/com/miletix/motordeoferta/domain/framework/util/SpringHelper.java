package br.com.miletix.motordeoferta.domain.framework.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Static access to the Spring beans, for code that is not injected.
 */
@Component
public class SpringHelper implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static <T> T get(Class<T> classe) {
		return context.getBean(classe);
	}
}
