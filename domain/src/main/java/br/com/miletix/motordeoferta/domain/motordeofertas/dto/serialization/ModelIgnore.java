/*
 * Runtime field annotation; the converter leaves any field carrying it out of the built model.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ModelIgnore {
}
