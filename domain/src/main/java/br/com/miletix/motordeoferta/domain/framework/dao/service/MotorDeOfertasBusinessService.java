/*
 * Shares one lazily built static Dao across instances for the Postgres database configured through
 * ConfiguracaoMotorDeOfertasBs. resetConexacao drains the old pool and builds a new Dao from the
 * current configuration. A connection test runs on its own pool, which is always closed. erro
 * turns a message into a PCFException.
 */
package br.com.miletix.motordeoferta.domain.framework.dao.service;

import br.com.miletix.motordeoferta.domain.configuracao.motordeoferta.ConfiguracaoMotorDeOfertasBs;
import br.com.miletix.motordeoferta.domain.framework.dao.Dao;
import br.com.miletix.motordeoferta.domain.framework.dao.DaoImpl;
import br.com.miletix.motordeoferta.domain.framework.dao.datasource.PostgreDataSourceController;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;

import com.zaxxer.hikari.HikariDataSource;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MotorDeOfertasBusinessService extends BusinessService {

	public static final String TX_MANAGER = "txManagerPostgresMotorOfertas";

	private static volatile Dao dao;
	
	@Autowired
	private ConfiguracaoMotorDeOfertasBs configuracaoMotorDeOfertaBs;

	public MotorDeOfertasBusinessService() {
	}

	@Override
	public Dao getDao() {
		// Checked once without the lock and again inside it, so two threads that both see null
		// build only one pool.
		if (dao == null) {
			synchronized (MotorDeOfertasBusinessService.class) {
				if (dao == null) {
					try {
						initDAOFromDataSourceController();
					} catch (Exception e) {
						// A failed build caches a Dao over an unconfigured HikariDataSource, and
						// there is no retry until resetConexacao runs.
						setDao(new DaoImpl(new HikariDataSource()));
						LoggerHelper.warn(getClass(), "Não foi possivel conectar ao banco de dados do Motor de promoções!");
						LoggerHelper.warn(getClass(), e.getMessage());
					}
				}
			}
		}
		return dao;
	}

	private void initDAOFromDataSourceController() {
		setDao(PostgreDataSourceController.getDao(configuracaoMotorDeOfertaBs.obterConfiguracao()));
	}

	@Override
	public void resetConexacao() {
		// The old pool is drained before the new Dao is built. If building throws, the field still
		// holds the old Dao, which keeps working with a minimum idle of zero.
		liberarConexoes(dao);
		initDAOFromDataSourceController();
	}

	@Override
	public void testarConexaoComBancoDados(Model configuracao) {
		Dao daoTest = PostgreDataSourceController.getDao(configuracao);
		try {
			daoTest.testarConexaoComBancoDados();
		} finally {
			// Closes the test pool even when the check throws; the shared Dao is not touched.
			fecharConexoes(daoTest);
		}
	}

	public boolean conexaoConfigurada(){
		// Returns false rather than failing when the configuration bean was not injected, as when
		// the class is created with new outside Spring.
		return Objects.nonNull(configuracaoMotorDeOfertaBs) && configuracaoMotorDeOfertaBs.conexaoConfigurada();
	}
	
	public final void erro(String mensagem) {
		// Always throws, so a call to erro never returns normally.
		throw new PCFException(ModelError.GENERAL, mensagem);
	}
	
	private static void setDao(Dao dao) {
		MotorDeOfertasBusinessService.dao = dao;
	}
}
