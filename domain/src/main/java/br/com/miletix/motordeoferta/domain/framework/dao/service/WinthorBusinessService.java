/*
 * Shares one lazily built static Dao across instances for the Oracle database configured through
 * ConfiguracaoWinthorBs, built by OracleDataSourceController. If the build fails, a Dao over an
 * unconfigured HikariDataSource is cached instead.
 */
package br.com.miletix.motordeoferta.domain.framework.dao.service;

import br.com.miletix.motordeoferta.domain.configuracao.winthor.ConfiguracaoWinthorBs;
import br.com.miletix.motordeoferta.domain.framework.dao.Dao;
import br.com.miletix.motordeoferta.domain.framework.dao.DaoImpl;
import br.com.miletix.motordeoferta.domain.framework.dao.datasource.OracleDataSourceController;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;

import com.zaxxer.hikari.HikariDataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WinthorBusinessService extends BusinessService {

	public static final String TX_MANAGER = "txManagerOracle";
	/**
	 * Volatile, so the unlocked null check in getDao sees a Dao fully published by the thread that
	 * built it.
	 */
	private static volatile Dao dao;

	@Autowired
	private ConfiguracaoWinthorBs configuracaoBs;

	public WinthorBusinessService() {

	}

	@Override
	public Dao getDao() {
		if (dao == null) {
			// The class-wide lock and second null check keep two threads that both saw null from
			// building two pools.
			synchronized (WinthorBusinessService.class) {
				if (dao == null) {
					try {
						initDAOFromDataSourceController();
					} catch (Exception e) {
						setDao(new DaoImpl(new HikariDataSource()));
						LoggerHelper.warn(getClass(), "Não foi possivel conectar ao banco de dados do Winthor!");
						LoggerHelper.warn(getClass(), e.getMessage());
					}
				}
			}
		}
		return dao;
	}

	private void initDAOFromDataSourceController() {
		setDao(OracleDataSourceController.getDao(configuracaoBs.obterConfiguracao()));
	}

	@Override
	public void resetConexacao() {
		// Replaces the shared Dao with one built from the current configuration. If building
		// throws, the field keeps the previous Dao.
		initDAOFromDataSourceController();
	}

	@Override
	public void testarConexaoComBancoDados(Model configuracao) {
		// Uses the passed configuration, not the stored one. The finally closes this throwaway
		// pool whether or not the check succeeds.
		Dao daoTest = OracleDataSourceController.getDao(configuracao);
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
		WinthorBusinessService.dao = dao;
	}

}
