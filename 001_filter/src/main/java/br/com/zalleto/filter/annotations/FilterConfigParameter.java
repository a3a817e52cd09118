package br.com.zalleto.filter.annotations;

import br.com.zalleto.filter.model.FilterCondition;
import br.com.zalleto.filter.model.FilterInputType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Type-level description of one filter parameter that is not bound to a field; id and fieldClass
 * have no default and must always be given.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FilterConfigParameter {
    /**
     * ID do parâmetro, usado para capturar o valor do campo na query
     * (fica parecido com ":myID")
     *
     * @return
     */
    String id();

    /**
     * Classe de formatação do campo
     *
     * @return
     */
    Class<?> fieldClass();

    /**
     * Nome de exibição do campo na tela de filtro
     *
     * @return
     */
    String label() default "[CAMPO SEM NOME]";

    /**
     * Campo de preenchimento obrigatório
     *
     * @return
     */
    boolean required() default false;

    /**
     * Mensagem de aviso quando o campo é exigido e não é preenchido
     *
     * @return
     */
    String requiredMessage() default "Campo Obrigatório";

    /**
     * Tipo de campo na tela
     *
     * @return
     */
    FilterInputType inputType() default FilterInputType.TEXT;

    /**
     * Condição da Query ao fazer a pesquisa com a condição do campo
     *
     * @return
     */
    FilterCondition condition() default FilterCondition.IGUAL;

    /**
     * Ordem de apresentação do campo comparada com os outros campos de
     * configuração
     *
     * @return
     */
    int order() default 100;

    /**
     * Máscara de texto a ser formatada previamente antes da pesquisa e exibida
     * na tela como essa máscara, usa como base java.lang.String.format()
     * <ul>
     * <li>NUMBER: use somente máscaras do tipo Integer %d...</li>
     * <li>DECIMAL: use somente máscaras do tipo Decimal %f...</li>
     * </ul>
     *
     * @return
     */
    String mask() default "";

    /**
     * Esconde o campo Condição na tela de filtro. A condição no filtro padrão
     * usa "IGUAL"
     *
     * @return
     */
    boolean blockCondition() default false;

    /**
     * Caminho do atributo que deve constar na query final, dessa forma é
     * possível ocultar campos somente para exibição, mas não para a query.
     *
     * @return
     */
    String fieldPath() default "";

    /**
     * <strong>Enum</strong> : Classe do enum
     */
    Class<?> enumClass() default void.class;

    /**
     * Property of each enum constant used as the item id, "ordinal" by default.
     */
    String enumId() default "ordinal";

    /**
     * <strong>Enum</strong> : Label exibido na combo
     *
     * @return
     */
    String enumLabel() default "name";

    /**
     * <strong>AutoComplete</strong> : Query JPQL da consulta
     */
    String query() default "";

    /**
     * <strong>AutoComplete</strong> : Quantidade máxima de itens trazidos na
     * consulta
     */
    int maxResults() default 10;

    /**
     * Possibilita que o campo não apareça na tela de filtro.
     *
     * @return
     */
    boolean hide() default false;
    
    /**
     * Exibe os campos de entrada como desabilitado.
     * 
     * @return 
     */
    boolean disable() default false;
}
