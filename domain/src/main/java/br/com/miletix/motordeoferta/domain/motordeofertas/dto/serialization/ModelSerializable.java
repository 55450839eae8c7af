/*
 * Runtime class annotation; the converter refuses objects whose class lacks it and nests fields
 * typed with it.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModelSerializable {
}
