/*
 * Keeps one shared PostgreSQL connection pool, with its settings in static fields, and hands out
 * DAO objects over it. The synchronized getDao reads host, port, password, user and database from
 * the model. It stores them through changeDataConnection, which also rebuilds the JDBC URL and
 * drops the current pool reference, and then setDataSource builds a new HikariCP pool from the
 * stored values. testConnection checks the stored URL and credentials with a plain DriverManager
 * connection, outside the pool.
 */
package br.com.miletix.motordeoferta.domain.framework.dao.datasource;

import br.com.miletix.motordeoferta.domain.framework.dao.Dao;
import br.com.miletix.motordeoferta.domain.framework.dao.DaoImpl;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.stereotype.Service;

@Service
public class PostgreDataSourceController {

  private static final String DRIVE_CLASS = "org.postgresql.Driver";
  private static final String TEST_QUERY = "SELECT 1";

  /**
   * Current pool, or null when no pool has been built or a URL or connection change has cleared
   * it.
   */
  private static HikariDataSource dataSource;
  private static String host;
  private static String port;
  private static String database;
  private static String username;
  private static String password;
  private static String jdbcUrl;

  public static synchronized Dao getDao(Model conf) {
    setDataSource(conf);
    DaoImpl dao = new DaoImpl(dataSource);
    dao.setTestQuery(TEST_QUERY);
    return dao;
  }

  private static void setDataSource(Model conf) {
    // These locals shadow the static fields; the values reach the fields only through
    // changeDataConnection.
    String host = conf.getString("config.host");
    String port = conf.getString("config.porta");
    String password = conf.getString("config.senha");
    String username = conf.getString("config.usuario");
    String database = conf.getString("config.banco.dados");

    changeDataConnection(host, port, database, username, password);
    setDataSource();
  }

  /**
   * Builds a pool only when none is held. setJdbcUrl and changeDataConnection clear the field, so
   * the next call builds one from the current settings. Unlike getDao, this method is not
   * synchronized.
   */
  public static DataSource setDataSource() {
    if (dataSource == null) {
      HikariConfig hikariConfig = new HikariConfig();
      hikariConfig.setConnectionTimeout(60000); // timeout
      hikariConfig.setIdleTimeout(30000); // timeout
      hikariConfig.setMinimumIdle(5); // minimo de conexao
      hikariConfig.setMaximumPoolSize(15); // maximo de conexao
      hikariConfig.setMaxLifetime(40000); // 40 seconds
      hikariConfig.setValidationTimeout(300000); // 5 minutes
      hikariConfig.setUsername(getUsername());
      hikariConfig.setPassword(getPassword());
      hikariConfig.setJdbcUrl(getJdbcUrl());
      hikariConfig.setDriverClassName(getDriverClass());
      // Each pooled connection is checked with the same SELECT 1 that testConnection runs.
      hikariConfig.setConnectionTestQuery(TEST_QUERY);
      dataSource = new HikariDataSource(hikariConfig);
    }

    return dataSource;
  }

  public static void changeDataConnection(String host, String port, String database, String username, String password) {
    setHost(host);
    setPort(port);
    setDatabase(database);
    setUsername(username);
    setPassword(password);
    setJdbcUrl("jdbc:postgresql://" + host + ":" + port + "/" + database);

    // Dropping the reference makes the next setDataSource build a pool with the new settings
    // instead of reusing the old one.
    if (dataSource != null) {
      dataSource = null;
    }
  }

  /**
   * Returns true only when the test query runs and yields a result set. Any SQLException is logged
   * and gives false, including the one raised here when execute reports no result set.
   */
  public boolean testConnection() {
    try (Connection connection = DriverManager.getConnection(jdbcUrl, getUsername(), getPassword());
            PreparedStatement ps = connection.prepareStatement(TEST_QUERY)) {
      if (!ps.execute()) {
        throw new SQLException("Falha ao executar consulta de teste");
      }

      return true;
    } catch (SQLException e) {
      LoggerHelper.error(getClass(), e);
      return false;
    }
  }

  public static String getJdbcUrl() {
    // Rebuilds the URL from the stored parts when it was never set or is empty; the rebuild goes
    // through setJdbcUrl, which also drops the current pool.
    if (jdbcUrl == null || jdbcUrl.isEmpty()) {
      setJdbcUrl("jdbc:postgresql://" + getHost() + ":" + getPort() + "/" + getDatabase());
    }
    return jdbcUrl;
  }

  public static void setJdbcUrl(String jurl) {
    // Clearing the pool here means the next setDataSource builds one for the new URL.
    dataSource = null;
    jdbcUrl = jurl;
  }

  public static String getDriverClass() {
    return DRIVE_CLASS;
  }

  public static void setPassword(String pwd) {
    password = pwd;
  }

  public static String getPassword() {
    return password;
  }

  public static void setUsername(String usn) {
    username = usn;
  }

  public static String getUsername() {
    return username;
  }

  public static void setHost(String hst) {
    host = hst;
  }

  public static String getHost() {
    return host;
  }

  public static void setPort(String prt) {
    port = prt;
  }

  public static String getPort() {
    return port;
  }

  public static void setDatabase(String dtb) {
    database = dtb;
  }

  public static String getDatabase() {
    return database;
  }

  /**
   * Returns null until setDataSource has run, and again after changeDataConnection or setJdbcUrl
   * clears the pool.
   */
  public static HikariDataSource getDataSource() {
    return dataSource;
  }
}
