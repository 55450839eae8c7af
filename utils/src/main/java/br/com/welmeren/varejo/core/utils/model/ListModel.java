/*
 * A list of Model values with an index lookup that returns null instead of throwing.
 */
package br.com.welmeren.varejo.core.utils.model;

import br.com.welmeren.varejo.core.utils.LoggerHelper;

import java.util.ArrayList;

public class ListModel extends ArrayList<Model> {

  private static final long serialVersionUID = 5738229037306231992L;

  /**
   * An out-of-range index, such as 5 in a 3-element list, is logged and gives null, the same as a
   * stored null.
   */
  public Model getModelAt(final int i) {
    try {
      return get(i);
    } catch (Exception e) {
      LoggerHelper.error(ListModel.class, "Erro ao obter model.", e);
      return null;
    }
  }
}
