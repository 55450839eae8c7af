/*
 * Reads JVM system properties for the communication protocol, the configuration folder, the OS
 * family and test mode, falling back to fixed defaults when a property is absent. The folder
 * getters always return a path ending in a separator.
 */
package br.com.welmeren.varejo.core.utils;

public class SystemProperteUtils {

  private static final String VM_ARG_HABILITA_SSL = "habilitarSSL";
  private static final String VM_ARG_PASTA_CONFIGURACAO = "motordeoferta.config";
  private static final String VM_ARG_TESTES = "motordeoferta.testes";

  private SystemProperteUtils() {
    // construtor privado
  }

  /**
   * Absent defaults to "false"; only "true" in any case gives https, so -DhabilitarSSL=TRUE gives
   * https and "yes" gives http.
   */
  public static String getProtocoloComunicacao() {
    String vmArgHabilitaSSL = System.getProperty(VM_ARG_HABILITA_SSL, "false");
    boolean habilitaSSL = Boolean.parseBoolean(vmArgHabilitaSSL);
    return habilitaSSL ? "https" : "http";
  }

  /**
   * The folder of the configuration files, from the motordeoferta.config property, always ending
   * with a separator.
   */
  public static String getPathLinux() {
    return comSeparador(System.getProperty(VM_ARG_PASTA_CONFIGURACAO, System.getProperty("user.home") + "/motordeoferta/"));
  }

  public static String getPathWindows() {
    // The same property overrides the default on both platforms; only the fallback differs.
    return comSeparador(System.getProperty(VM_ARG_PASTA_CONFIGURACAO, "C:\\motordeoferta\\"));
  }

  public static boolean isWindows() {
    // A missing os.name gives "", so the result is false.
    return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
  }

  /** True under the test run, which sets motordeoferta.testes. */
  public static boolean rodandoTestes() {
    // True only when the property equals "true", ignoring case.
    return Boolean.getBoolean(VM_ARG_TESTES);
  }

  private static String comSeparador(String pasta) {
    // Either separator counts as an ending; "/opt/cfg" becomes "/opt/cfg" plus File.separator.
    return pasta.endsWith("/") || pasta.endsWith("\\") ? pasta : pasta + java.io.File.separator;
  }
}
