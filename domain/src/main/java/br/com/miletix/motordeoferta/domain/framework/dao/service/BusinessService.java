/*
 * Base for the database services. Each protected helper renders a FreeMarker SQL template named by
 * sqlFile and runs the text on the Dao the subclass returns from getDao. The same params Model
 * fills the template and is passed to the Dao as its parameters. Every helper calls getDao first,
 * so the first query also sets off the subclass's lazy connection setup. The static helpers at the
 * end let subclasses close, or let drain, the HikariCP pool behind a Dao.
 */
package br.com.miletix.motordeoferta.domain.framework.dao.service;

import br.com.miletix.motordeoferta.domain.framework.dao.Dao;
import br.com.miletix.motordeoferta.domain.framework.dao.freemarker.FreemarkerTemplate;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import com.zaxxer.hikari.HikariDataSource;

import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;

@Controller
public abstract class BusinessService {

	private static final String PARAMETRO_SQL_FILE_DEVE_SER_INFORMADO = "Parâmetro sqlFile deve ser informado";

	protected Model query(String sqlFile) {
		return getDao().query(getSql(sqlFile, null), null);
	}

	protected Model query(String sqlFile, Model params) {
		// Spring's Assert.hasLength throws IllegalArgumentException when sqlFile is null or empty,
		// before any template is read.
		Assert.hasLength(sqlFile, PARAMETRO_SQL_FILE_DEVE_SER_INFORMADO);
		return getDao().query(getSql(sqlFile, params), params);
	}

	protected ListModel list(String sqlFile) {
		Assert.hasLength(sqlFile, PARAMETRO_SQL_FILE_DEVE_SER_INFORMADO);
		return getDao().list(getSql(sqlFile, null), null);
	}

	protected ListModel list(String sqlFile, Model params) {
		Assert.hasLength(sqlFile, PARAMETRO_SQL_FILE_DEVE_SER_INFORMADO);
		return getDao().list(getSql(sqlFile, params), params);
	}

	protected Boolean execute(String sqlFile) {
		Assert.hasLength(sqlFile, PARAMETRO_SQL_FILE_DEVE_SER_INFORMADO);
		return getDao().execute(getSql(sqlFile, null), null);
	}

	protected Boolean execute(String sqlFile, Model params) {
		Assert.hasLength(sqlFile, PARAMETRO_SQL_FILE_DEVE_SER_INFORMADO);
		return getDao().execute(getSql(sqlFile, params), params);
	}

	protected Boolean delete(String sqlFile, Model params) {
		return getDao().delete(getSql(sqlFile, params), params);
	}

	protected Model executeProcedure(String procedureName, Model params) {
		Assert.hasLength(procedureName, "Parâmetro procedureName deve ser informado");
		return getDao().executeProcedure(procedureName, params);
	}

	private String getSql(String sqlFile, Model model) {
		// Passes the runtime class of the concrete service, not BusinessService, to the template
		// parser along with the file name.
		return FreemarkerTemplate.parseFile(this.getClass(), sqlFile, model);
	}

	protected void executeSqlString(String sql, Model params) {
		// Runs the given SQL text as it stands, without a template, and drops the Boolean the Dao
		// returns.
		getDao().execute(sql, params);
	}

	protected String getSql(String sqlFile) {
		return getSql(sqlFile, null);
	}

	public abstract Dao getDao();

	/** Closes the pool under a Dao that was built only for a connection test. */
	protected static void fecharConexoes(Dao dao) {
		// A null Dao, or one whose data source is not a HikariDataSource, is left as it is.
		if (dao != null && dao.getDataSource() instanceof HikariDataSource) {
			((HikariDataSource) dao.getDataSource()).close();
		}
	}

	/**
	 * Lets a replaced pool close its connections as they fall idle; a job that still runs on it can
	 * go on.
	 */
	protected static void liberarConexoes(Dao dao) {
		// With a minimum idle of zero, the pool keeps no spare connections and lets each one go
		// once it is idle.
		if (dao != null && dao.getDataSource() instanceof HikariDataSource) {
			((HikariDataSource) dao.getDataSource()).getHikariConfigMXBean().setMinimumIdle(0);
		}
	}

	public abstract void resetConexacao();

	public abstract void testarConexaoComBancoDados(Model configuracao);
}
