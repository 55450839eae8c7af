/*
 * Implements Dao with NamedParameterJdbcTemplate. Each call binds parameters from a Model through
 * a custom parameter source and maps every row to a Model. list, query and execute turn a
 * DataAccessException into a PCFException. delete simply runs execute. The template is built once,
 * from the pool passed to the constructor.
 */
package br.com.miletix.motordeoferta.domain.framework.dao;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.AbstractSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * Dao over Spring's JdbcTemplate, so each statement joins the Spring transaction bound to its pool.
 * A name that the Model doesn't hold binds as null, and a dotted name the Model doesn't hold as a
 * key ("itens.0.codigo") is read through its maps and lists; each row comes back keyed by column
 * label.
 */
public class DaoImpl implements Dao {

	private final DataSource dataSource;
	private final NamedParameterJdbcTemplate jdbc;
	private String testQuery = "SELECT 1";

	/**
	 * Columns are numbered from 1. If two columns share a label, the later one overwrites the
	 * earlier in the Model.
	 */
	private static final RowMapper<Model> ROW_MAPPER = (ResultSet rs, int rowNum) -> {
		ResultSetMetaData meta = rs.getMetaData();
		Model model = Models.newModel();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			model.put(JdbcUtils.lookupColumnName(meta, i), JdbcUtils.getResultSetValue(rs, i));
		}
		return model;
	};

	public DaoImpl(DataSource dataSource) {
		this.dataSource = dataSource;
		this.jdbc = new NamedParameterJdbcTemplate(dataSource);
	}

	@Override
	public DataSource getDataSource() {
		return dataSource;
	}

	@Override
	public void setTestQuery(String testQuery) {
		this.testQuery = testQuery;
	}

	@Override
	public void testarConexaoComBancoDados() {
		jdbc.getJdbcTemplate().execute(testQuery);
	}

	@Override
	public Model query(String sql, Model params) {
		ListModel rows = list(sql, params);
		// Every row is fetched; all but the first are dropped.
		return rows.isEmpty() ? null : rows.get(0);
	}

	@Override
	public ListModel list(String sql, Model params) {
		ListModel result = Models.newListModel();
		try {
			result.addAll(jdbc.query(sql, parameters(params), ROW_MAPPER));
		} catch (DataAccessException e) {
			// Only a DataAccessException is wrapped; other runtime exceptions pass through
			// unchanged.
			throw new PCFException(ModelError.SQL_GENERIC, e.getMessage());
		}
		return result;
	}

	/** True once the statement ran; an SQL error comes out as a PCFException. */
	@Override
	public Boolean execute(String sql, Model params) {
		try {
			// The affected-row count is ignored, so zero rows still returns true.
			jdbc.update(sql, parameters(params));
		} catch (DataAccessException e) {
			throw new PCFException(ModelError.SQL_GENERIC, e.getMessage());
		}
		return true;
	}

	@Override
	public Boolean delete(String sql, Model params) {
		return execute(sql, params);
	}

	@Override
	public Model executeProcedure(String procedureName, Model params) {
		Model result = Models.newModel();
		// A new SimpleJdbcCall is built on each call. Its output map is copied into the result,
		// and its exceptions are not wrapped.
		result.putAll(new SimpleJdbcCall(dataSource).withProcedureName(procedureName).execute(parameters(params)));
		return result;
	}

	private static AbstractSqlParameterSource parameters(Model params) {
		return new AbstractSqlParameterSource() {
			@Override
			public boolean hasValue(String paramName) {
				// Every name reports a value, so Spring never fails on a missing parameter;
				// getValue returns null for it instead.
				return true;
			}

			@Override
			public Object getValue(String paramName) {
				// An exact key wins, even when it maps to null. A null Model binds every name as
				// null.
				if (params == null || params.containsKey(paramName)) {
					return params == null ? null : params.get(paramName);
				}
				Object valor = params;
				// For "itens.0.codigo", the lookup reads itens from the Model, then index 0 of
				// that list, then codigo. A scalar in the middle of the path, or a non-numeric
				// part on a list, gives null. An index that is out of range throws.
				for (String parte : paramName.split("\\.")) {
					if (valor instanceof Map) {
						valor = ((Map<?, ?>) valor).get(parte);
					} else if (valor instanceof List && parte.matches("\\d+")) {
						valor = ((List<?>) valor).get(Integer.parseInt(parte));
					} else {
						return null;
					}
				}
				return valor;
			}

			@Override
			public String[] getParameterNames() {
				// Only the top-level keys are listed; dotted paths are resolved only when asked
				// for by name.
				return params == null ? new String[0] : params.keySet().toArray(new String[0]);
			}
		};
	}
}
