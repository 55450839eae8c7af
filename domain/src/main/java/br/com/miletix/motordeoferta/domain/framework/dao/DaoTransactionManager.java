package br.com.miletix.motordeoferta.domain.framework.dao;

import br.com.miletix.motordeoferta.domain.framework.dao.service.BusinessService;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * Transaction manager over the pool that a BusinessService's Dao uses at the moment the
 * transaction begins, so that a reset connection is followed.
 */
public class DaoTransactionManager extends DataSourceTransactionManager {

	private final transient BusinessService businessService;

	public DaoTransactionManager(BusinessService businessService) {
		this.businessService = businessService;
	}

	@Override
	public DataSource getDataSource() {
		return businessService.getDao().getDataSource();
	}

	@Override
	public void afterPropertiesSet() {
		// The pool is read at each transaction, not at start.
	}
}
