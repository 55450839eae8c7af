/*
 * Gives list and map emptiness checks by negating ValidatorUtils.notEmpty; notEmpty(Map) negates
 * empty(Map), so its result matches ValidatorUtils.notEmpty.
 */
package br.com.miletix.motordeoferta.domain.framework.util;

import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.List;
import java.util.Map;

public class ValidatorUtilsExtends {

    /**
     * The private constructor stops instances being made, so callers use the static methods only.
     */
    private ValidatorUtilsExtends() {}

    public static boolean empty(List<?> list) {
        return !ValidatorUtils.notEmpty(list);
    }

    public static boolean empty(Map<?, ?> value) {
        return !ValidatorUtils.notEmpty(value);
    }

    public static boolean notEmpty(Map<?, ?> value) {
        return !empty(value);
    }

}
