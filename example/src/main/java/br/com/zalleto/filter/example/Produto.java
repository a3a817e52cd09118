/*
 * JPA entity for the example, with two annotated fields that become filter fields. nome is matched
 * by CONTENHA and comes first; preco is a decimal input matched by MENOR_IGUAL and comes second.
 */
package br.com.zalleto.filter.example;

import br.com.zalleto.filter.annotations.FilterConfig;
import br.com.zalleto.filter.annotations.FilterConfigType;
import br.com.zalleto.filter.model.FilterCondition;
import br.com.zalleto.filter.model.FilterInputType;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
@FilterConfigType(rootEntityAlias = "p")
public class Produto {

    @Id
    private Long id;

    @FilterConfig(label = "Nome", condition = FilterCondition.CONTENHA, order = 1)
    private String nome;

    @FilterConfig(label = "Preço", inputType = FilterInputType.DECIMAL, condition = FilterCondition.MENOR_IGUAL, order = 2)
    private BigDecimal preco;

    /**
     * No-argument constructor, as JPA requires for entities.
     */
    public Produto() {
    }

    public Produto(Long id, String nome, String preco) {
        this.id = id;
        this.nome = nome;
        // Built from text so the price keeps its exact decimal digits, for example 2.50 rather
        // than a binary double.
        this.preco = new BigDecimal(preco);
    }

    @Override
    public String toString() {
        return nome + " (" + preco + ")";
    }
}
