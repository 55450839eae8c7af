/*
 * Gives its subclasses one Dao, built on first use, for the Postgres database configured through
 * ConfiguracaoBackofficeBs. The Dao sits in a static field, so every instance shares it. getDao
 * builds it once, and resetConexacao replaces it with one built from the current configuration.
 * testarConexaoComBancoDados checks a given configuration on its own pool and closes that pool
 * afterwards.
 */
package br.com.miletix.motordeoferta.domain.framework.dao.service;

import br.com.miletix.motordeoferta.domain.configuracao.backoffice.ConfiguracaoBackofficeBs;
import br.com.miletix.motordeoferta.domain.framework.dao.Dao;
import br.com.miletix.motordeoferta.domain.framework.dao.DaoImpl;
import br.com.miletix.motordeoferta.domain.framework.dao.datasource.PostgreDataSourceController;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;

import com.zaxxer.hikari.HikariDataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BackofficeBusinessService extends BusinessService {

	public static final String TX_MANAGER = "txManagerPostgresBackoffice";
	/**
	 * Volatile, so the unlocked null check in getDao sees a Dao fully published by the thread that
	 * built it.
	 */
	private static volatile Dao dao;

	@Autowired
	private ConfiguracaoBackofficeBs configuracaoBs;

	public BackofficeBusinessService() {

	}

	@Override
	public Dao getDao() {
		if (dao == null) {
			synchronized (BackofficeBusinessService.class) {
				if (dao == null) {
					try {
						initDAOFromDataSourceController();
					} catch (Exception e) {
						// If the configured pool can't be built, callers get a Dao over an
						// unconfigured HikariDataSource instead of an exception. Since the field
						// is then non-null, getDao does not try again until resetConexacao runs.
						setDao(new DaoImpl(new HikariDataSource()));
						LoggerHelper.warn(getClass(), "Não foi possivel conectar no banco de dados Backoffice!");
						LoggerHelper.warn(getClass(), e.getMessage());
					}
				}
			}
		}
		return dao;
	}

	private void initDAOFromDataSourceController() {
		setDao(PostgreDataSourceController.getDao(configuracaoBs.obterConfiguracao()));
	}

	@Override
	public void resetConexacao() {
		liberarConexoes(dao);
		initDAOFromDataSourceController();
	}

	@Override
	public void testarConexaoComBancoDados(Model configuracao) {
		Dao daoTest = PostgreDataSourceController.getDao(configuracao);
		try {
			daoTest.testarConexaoComBancoDados();
		} finally {
			fecharConexoes(daoTest);
		}
	}

	public boolean conexaoConfigurada() {
		return configuracaoBs.conexaoConfigurada();
	}

	private static void setDao(Dao dao) {
		BackofficeBusinessService.dao = dao;
	}

}
