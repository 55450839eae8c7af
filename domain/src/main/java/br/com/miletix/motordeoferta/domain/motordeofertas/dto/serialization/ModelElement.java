/*
 * Runtime field annotation; the converter uses its non-empty key instead of the field name as
 * model key.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ModelElement {
    String key() default "";
}
