/*
 * Supplies four template functions for FreeMarker SQL templates: equality by text, an emptiness
 * test, a not-null test and list membership. Each is a TemplateMethodModelEx that a template calls
 * by its NAME constant, for example eq(a, b). Each one checks its argument count first and throws
 * TemplateModelException when the count differs.
 */
package br.com.miletix.motordeoferta.domain.framework.dao.freemarker;

import freemarker.template.SimpleScalar;
import freemarker.template.SimpleSequence;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

public class FreeMarkerFunctions {

  /**
   * Checks two arguments equality
   */
  public static class Eq implements TemplateMethodModelEx {

    /**
     * Key under which FreemarkerTemplate places this function in the root model, so templates call
     * it by this name.
     */
    public static final String NAME = "eq";

    @Override
    public Object exec(List args) throws TemplateModelException {
      if (args.size() != 2) {
        throw new TemplateModelException("Wrong arguments");
      }

      Object first = args.get(0);
      Object second = args.get(1);

      // Identical references, including two nulls, are equal. Otherwise values compare by their
      // text forms, so differently typed values with the same text match.
      if (first == second) {
        return true;
      }

      if (first == null || second == null) {
        return false;
      }

      return first.toString().equals(second.toString());
    }
  }

  /**
   * Checks if argument is empty for various types
   */
  public static class Empty implements TemplateMethodModelEx {

    public static final String NAME = "empty";

    @Override
    public Object exec(List args) throws TemplateModelException {
      if (args.size() != 1) {
        throw new TemplateModelException("Wrong arguments");
      }

      Object arg = args.get(0);
      if (arg == null) {
        return true;
      }

      // Only scalars and sequences can count as empty; any other non-null value, such as a number,
      // returns false.
      if (arg instanceof SimpleScalar) {
        if (((SimpleScalar) arg).getAsString().isEmpty()) {
          return true;
        }
      } else if (arg instanceof SimpleSequence) {
        if (((SimpleSequence) arg).size() == 0) {
          return true;
        }
      }

      return false;
    }
  }

  /**
   * Checks if argument is neither null, empty nor the text "null"
   */
  public static class NotNull implements TemplateMethodModelEx {

    public static final String NAME = "notNull";

    @Override
    public Object exec(List args) throws TemplateModelException {
      if (args.size() != 1) {
        throw new TemplateModelException("Wrong arguments");
      }

      Object arg = args.get(0);
      if (arg == null) {
        return false;
      }

      // Applies the same empty checks as Empty, then also rejects any value whose text form is
      // exactly null, such as a scalar holding that word.
      if (arg instanceof SimpleScalar) {
        if (((SimpleScalar) arg).getAsString().isEmpty()) {
          return false;
        }
      } else if (arg instanceof SimpleSequence) {
        if (((SimpleSequence) arg).size() == 0) {
          return false;
        }
      }

      if (arg.toString().equals("null")) {
        return false;
      }

      return true;
    }
  }

  /**
   * Checks if value exists in given list
   */
  public static class Exists implements TemplateMethodModelEx {

    public static final String NAME = "exists";

    @Override
    public Object exec(List args) throws TemplateModelException {
      if (args.size() != 2) {
        throw new TemplateModelException("Wrong arguments");
      }

      Object first = args.get(0);
      Object second = args.get(1);

      // The sequence must come first and the value second; a first argument that is not a sequence
      // throws.
      if (first instanceof SimpleSequence == false) {
        throw new TemplateModelException("Wrong arguments");
      }

      SimpleSequence ss = (SimpleSequence) first;
      List items = ss.toList();

      // A null value never matches. Otherwise its text form is compared with the text form of each
      // sequence item.
      if (second == null) {
        return false;
      }
      String value = second.toString();
      for (Object item : items) {
        if (item != null && value.equals(item.toString())) {
          return true;
        }
      }
      return false;
    }
  }
}
