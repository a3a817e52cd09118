package br.com.zalleto.filter.annotations;

import br.com.zalleto.filter.model.FilterCondition;
import br.com.zalleto.filter.model.FilterInputType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Configurações de campos de filtros
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FilterConfig {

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
     * Possibilita que o campo não apareça na tela de filtro.
     *
     * @return
     */
    boolean hide() default false;
}
