package br.com.zalleto.filter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Configurações da Classe de filtro
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface FilterConfigType {

    /**
     * Entidade raiz (entrada do FROM)
     *
     * @return
     */
    Class<?> rootQueryType() default void.class;

    /**
     * Nome dado a entidade raiz (substitui o nome da entidade)
     *
     * @return
     */
    String rootEntityAlias() default "_x";

    /**
     * Query básica da consulta se preferir
     *
     * @return
     */
    String query() default "";

    /**
     * Processar a consulta automaticamente ao abrir a tela de filtro
     *
     * @return
     */
    boolean autoFilter() default false;

    /**
     * Quantidade de campos por linha na tela de filtro
     *
     * @return
     */
    int displayField() default 5;

}
