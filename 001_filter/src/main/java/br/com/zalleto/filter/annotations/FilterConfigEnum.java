/*
 * Runtime annotation for a field that names an enum class and the members used as each option's id
 * and label, defaulting to ordinal and name.
 */
package br.com.zalleto.filter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Configurações de campos de filtros do tipo seleção enum
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FilterConfigEnum {

    Class<?> enumClass() default void.class;

    String enumId() default "ordinal";

    String itemLabel() default "name";
}
