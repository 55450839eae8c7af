package br.com.miletix.motordeoferta.domain.framework.dao;

import br.com.miletix.motordeoferta.domain.configuracao.motordeoferta.ConexaoMotorDeOfertas;

import org.flywaydb.core.Flyway;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Creates or updates the engine's schema from the migrations in db/migration, over the connection
 * that the engine's Dao uses.
 */
@Component
public class MotorDeOfertasFlyway {

	@Autowired
	private ConexaoMotorDeOfertas conexaoMotorDeOfertas;

	private boolean migrated;

	public void createOrUpdateSchemaPostgres() {
		Flyway.configure()
				.dataSource(conexaoMotorDeOfertas.getDao().getDataSource())
				.locations("classpath:db/migration")
				.baselineOnMigrate(true)
				.baselineVersion("0")
				.load()
				.migrate();
	}

	public void setMigrated(boolean migrated) {
		this.migrated = migrated;
	}
}
