/*
 * Unchecked exception used by the data-source controllers to report missing database configuration
 * or a pool that couldn't be created.
 */
package br.com.miletix.motordeoferta.domain.framework.dao.datasource;

public class DataSourceControllerException extends RuntimeException {

  private static final long serialVersionUID = 1885123986435465837L;

  public DataSourceControllerException(String msg) {
    super(msg);
  }

  public DataSourceControllerException(String msg, Throwable cause) {
    super(msg, cause);
  }

  public DataSourceControllerException(Throwable cause) {
    super(cause);
  }

}
