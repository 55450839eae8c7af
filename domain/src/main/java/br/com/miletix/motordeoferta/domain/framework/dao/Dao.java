package br.com.miletix.motordeoferta.domain.framework.dao;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import javax.sql.DataSource;

/**
 * Runs rendered SQL on one connection pool. Values are bound by name (":name") from the Model.
 */
public interface Dao {

	DataSource getDataSource();

	void setTestQuery(String testQuery);

	/** Runs the test query; throws when the database can't be reached. */
	void testarConexaoComBancoDados();

	/** The first row as a Model, or null when there is none. */
	Model query(String sql, Model params);

	ListModel list(String sql, Model params);

	/** True once the statement ran; an SQL error throws a PCFException. */
	Boolean execute(String sql, Model params);

	Boolean delete(String sql, Model params);

	Model executeProcedure(String procedureName, Model params);
}
