package br.com.zalleto.filter.annotations;

import br.com.zalleto.filter.model.FilterJoinType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Configurações do filtro ao adicionar um JOIN nele
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FilterConfigJoin {

    /**
     * Tipo de join
     *
     * @return 
     */
    FilterJoinType type() default FilterJoinType.INNER;

    /**
     * Usar FETCH na sua query ?
     *
     * @return
     */
    boolean fetch() default false;

}
