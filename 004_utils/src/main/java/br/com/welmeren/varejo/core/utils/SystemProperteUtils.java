package br.com.welmeren.varejo.core.utils;

public class SystemProperteUtils {

  private static final String VM_ARG_HABILITA_SSL = "habilitarSSL";

  private SystemProperteUtils() {
    // construtor privado
  }

  /**
   * Returns "https" only when the habilitarSSL property is "true", in any case. A missing or other
   * value gives "http".
   */
  public static String getProtocoloComunicacao() {
    String vmArgHabilitaSSL = System.getProperty(VM_ARG_HABILITA_SSL, "false");
    boolean habilitaSSL = Boolean.parseBoolean(vmArgHabilitaSSL);
    return habilitaSSL ? "https" : "http";
  }
}
