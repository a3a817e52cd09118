package br.com.zalleto.filter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Configures a field whose value is chosen from the results of a JPQL query.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FilterConfigSelect {

    /**
     * Query JPQL da consulta
     *
     * @return
     */
    String query();

    // Upper limit on the number of items the query brings back, 10 by default.
    int maxResults() default 10;

    /**
     * Após selecionar o item, o que dever ser mostrado no campo
     *
     * @return
     */
    String itemLabel() default "itemLabel";

}
