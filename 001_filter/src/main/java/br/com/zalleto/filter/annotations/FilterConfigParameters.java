/*
 * Runtime annotation on a type that groups several FilterConfigParameter declarations in its value
 * array.
 */
package br.com.zalleto.filter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface FilterConfigParameters {

    FilterConfigParameter[] value();
}
