/*
 * Spring web configuration. It scans the whole base package and turns on Spring MVC, @Scheduled
 * methods, and annotation-driven transactions with class-based proxies, so beans without
 * interfaces are also proxied. It declares one DaoTransactionManager per database connection bean:
 * engine, back-office and the Oracle source. Each manager is registered under the TX_MANAGER name
 * its business service declares, so transactional code can select a manager by that name. The
 * scheduler bean sets how many scheduled jobs can run at the same time.
 */
package br.com.miletix.motordeoferta.service.init;

import br.com.miletix.motordeoferta.domain.configuracao.backoffice.ConexaoBackoffice;
import br.com.miletix.motordeoferta.domain.configuracao.motordeoferta.ConexaoMotorDeOfertas;
import br.com.miletix.motordeoferta.domain.configuracao.winthor.ConexaoWinthor;
import br.com.miletix.motordeoferta.domain.framework.dao.DaoTransactionManager;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BackofficeBusinessService;
import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * The application context: every component of the engine, JSON through Jackson, the scheduled
 * agents and one transaction manager per database.
 */
@Configuration
@EnableWebMvc
@EnableScheduling
@EnableTransactionManagement(proxyTargetClass = true)
@ComponentScan("br.com.miletix.motordeoferta")
public class MotorDeOfertaConfig {

	@Bean(name = MotorDeOfertasBusinessService.TX_MANAGER)
	public PlatformTransactionManager txManagerPostgresMotorOfertas(ConexaoMotorDeOfertas conexao) {
		// The connection bean is injected by type and handed to the manager, which works with that
		// connection's Dao.
		return new DaoTransactionManager(conexao);
	}

	@Bean(name = BackofficeBusinessService.TX_MANAGER)
	public PlatformTransactionManager txManagerPostgresBackoffice(ConexaoBackoffice conexao) {
		return new DaoTransactionManager(conexao);
	}

	@Bean(name = WinthorBusinessService.TX_MANAGER)
	public PlatformTransactionManager txManagerOracle(ConexaoWinthor conexao) {
		return new DaoTransactionManager(conexao);
	}

	/**
	 * Without a TaskScheduler bean, Spring's scheduling falls back to a single thread. With a pool
	 * of four, up to four scheduled tasks run at once instead of waiting on each other.
	 */
	@Bean
	public TaskScheduler taskScheduler() {
		ThreadPoolTaskScheduler scheduler = new ThreadPoolTaskScheduler();
		scheduler.setPoolSize(4);
		return scheduler;
	}
}
