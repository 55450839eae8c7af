// Stand-in for the maker's framework library (br.com.miletix.pcf.basic), which no registry serves.
package br.com.miletix.pcf.basic.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the maker's framework library: null and emptiness checks. A string is empty when
 * it holds only blanks; a collection or map when it has no entry.
 */
public final class ValidatorUtils {

    private ValidatorUtils() {
    }

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static boolean notNull(Object value) {
        return value != null;
    }

    public static boolean empty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return value.toString().trim().isEmpty();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof Object[]) {
            return ((Object[]) value).length == 0;
        }
        return false;
    }

    public static boolean notEmpty(Object value) {
        return !empty(value);
    }
}
