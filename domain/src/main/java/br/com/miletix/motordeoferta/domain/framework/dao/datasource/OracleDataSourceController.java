/*
 * Builds Oracle connection pools from a configuration model and wraps them in DAO objects. getDao
 * hands the model to the private getDataSource. That method rejects a null or empty model, fills a
 * HikariConfig with credentials, fixed pool limits and a URL from getJdbcUrl, and creates the pool
 * through getHikariDataSource. It then stores the pool in the static dataSource field. The public
 * no-argument getDataSource reads that shared field, so it returns a configured pool only after a
 * getDao call has succeeded.
 */
package br.com.miletix.motordeoferta.domain.framework.dao.datasource;

import br.com.miletix.motordeoferta.domain.framework.dao.Dao;
import br.com.miletix.motordeoferta.domain.framework.dao.DaoImpl;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;
import com.zaxxer.hikari.pool.HikariPool;

import javax.sql.DataSource;

import org.springframework.stereotype.Service;

@Service
public class OracleDataSourceController {

  private static final String JDBC_ORACLE_THIN = "jdbc:oracle:thin:@%s:%s/%s";

  private static final String JDBC_ORACLE_OCI = "jdbc:oracle:oci:@(description=(address=(host=%s)(protocol=tcp)(port=%s))(connect_data=(SERVICE_NAME=%s)))";

  private static final String TEST_QUERY = "SELECT 1 dual FROM DUAL";

  /**
   * Last pool built by getDao; it is shared by all callers and replaced on each successful getDao
   * call.
   */
  private static HikariDataSource dataSource;
  
  private OracleDataSourceController() {}
  
  public static HikariDataSource getDataSource() {
    // Until a pool has been built, this returns a fresh, unconfigured HikariDataSource that is not
    // stored, so each such call yields a new instance.
    if (dataSource == null) {
      return new HikariDataSource();
    }

    return dataSource;
  }

  /**
   * Each call builds a new pool from conf; a null or empty model throws
   * DataSourceControllerException before any pool is made.
   */
  public static Dao getDao(Model conf) {
    DaoImpl dao = new DaoImpl(getDataSource(conf));
    dao.setTestQuery(TEST_QUERY);
    return dao;
  }
  
  private static DataSource getDataSource(Model conf) {
    DataSource ds = null;
    if (conf == null || conf.isEmpty()) {
      LoggerHelper.info(OracleDataSourceController.class,
              "Configuração do banco de dados não encontrada.");
      throw new DataSourceControllerException(
              "Configuração do banco de dados não encontrada.");
    } else {

      HikariConfig hikariConfig = new HikariConfig();

      hikariConfig.setUsername(conf.getString("config.usuario"));
      hikariConfig.setPassword(conf.getString("config.senha"));

      // HikariCP times are in milliseconds: 50 s to obtain a connection, 30 s idle, 40 s maximum
      // lifetime and 5 min validation. With a minimum of 0 idle connections the pool can shrink to
      // none, and it never holds more than 10.
      hikariConfig.setConnectionTimeout(50000);
      hikariConfig.setIdleTimeout(30000);
      hikariConfig.setMinimumIdle(0);
      hikariConfig.setMaximumPoolSize(10);
      hikariConfig.setMaxLifetime(40000);
      hikariConfig.setValidationTimeout(300000);

      hikariConfig.setJdbcUrl(getJdbcUrl(conf));
      // Runs on every new connection so Oracle uses '.' as decimal separator and a space as group
      // separator, whatever the database defaults are.
      hikariConfig.setConnectionInitSql("ALTER SESSION SET NLS_NUMERIC_CHARACTERS = '. '");

      ds = getHikariDataSource(hikariConfig);
      dataSource = (HikariDataSource) ds;
      
      return ds;
    }
  }

  public static String getJdbcUrl(Model conf) {
    String connectionType = getConnectionType(conf);
    String host = conf.getString("config.host");
    String port = conf.getString("config.porta");
    String serviceName = conf.getString("config.service.name");

    return ("OCI".equalsIgnoreCase(connectionType))
            ? String.format(JDBC_ORACLE_OCI, host, port, serviceName)
            : String.format(JDBC_ORACLE_THIN, host, port, serviceName);
  }

  private static String getConnectionType(Model conf) {
    // A missing or empty type falls back to THIN; getJdbcUrl treats every value other than OCI as
    // thin as well.
    String connectionType = conf.getString("config.tipoConexaoOracle");
    if (ValidatorUtils.empty(connectionType)) {
      connectionType = "THIN";
    }

    return connectionType;
  }

  private static HikariDataSource getHikariDataSource(HikariConfig hikariConfig) {
    HikariDataSource ds = null;
    try {
      ds = new HikariDataSource(hikariConfig);
    } catch (HikariPool.PoolInitializationException pe) {
      // The error text comes from the cause's cause when that exists, otherwise from the pool
      // exception's own message.
      Throwable tpe = pe.getCause().getCause();
      String msgErro = "Erro na conexão com o banco de dados [ %s ].";
      if (tpe != null) {
        msgErro = String.format(msgErro, tpe.getMessage());
      } else {
        msgErro = String.format(msgErro, pe.getLocalizedMessage());
      }
      
      closeDataSourceIfError(ds);
      
      throw new DataSourceControllerException(msgErro);
    } catch (Exception e) {
      // Any other failure is logged and rethrown with its message appended to the fixed text.
      LoggerHelper.error(OracleDataSourceController.class, e.getMessage());
      throw new DataSourceControllerException(
              "Erro na conexão com o banco de dados. " + e.getMessage());
    }
    
    return ds;
  }

  private static void closeDataSourceIfError(HikariDataSource ds) {
    if (ds != null) {
      ds.close();
    }
  }
}
