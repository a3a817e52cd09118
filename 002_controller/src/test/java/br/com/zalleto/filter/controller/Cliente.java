/*
 * Test entity from whose annotations the controller tests build filter models. FilterConfigType
 * sets the root alias "c", and FilterConfigParameters adds idade and filial, the latter reached
 * through the embedded id. FilterConfig on fields, including those inside the embedded id and the
 * address, adds the rest, with enum choices for situacao, a left join and an auto-complete query
 * for cidade.
 */
package br.com.zalleto.filter.controller;

import br.com.zalleto.filter.annotations.FilterConfig;
import br.com.zalleto.filter.annotations.FilterConfigEnum;
import br.com.zalleto.filter.annotations.FilterConfigJoin;
import br.com.zalleto.filter.annotations.FilterConfigParameter;
import br.com.zalleto.filter.annotations.FilterConfigParameters;
import br.com.zalleto.filter.annotations.FilterConfigSelect;
import br.com.zalleto.filter.annotations.FilterConfigType;
import br.com.zalleto.filter.model.FilterCondition;
import br.com.zalleto.filter.model.FilterInputType;
import br.com.zalleto.filter.model.FilterJoinType;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@FilterConfigType(rootEntityAlias = "c", displayField = 5)
@FilterConfigParameters({
    // Order 3 puts idade between cadastro (2) and situacao (4) among the visible fields.
    @FilterConfigParameter(id = "idade", fieldClass = Integer.class, inputType = FilterInputType.NUMBER, order = 3),
    @FilterConfigParameter(id = "filial", fieldClass = String.class, fieldPath = "id.", disable = true)})
public class Cliente {

    public enum Situacao { ATIVO, INATIVO }

    @Embeddable
    public static class ClienteId implements Serializable {
        /**
         * The tests expect numero among Cliente's hidden models with fieldPath "id.", and visible
         * for ClienteResumo.
         */
        @Column
        @FilterConfig(order = 5)
        Long numero;
        @Column
        String filial;

        @Override
        public boolean equals(Object o) {
            // Like Documento's id: no null checks, so both fields must be set, and the hash uses
            // numero only, which stays consistent with equals.
            return o instanceof ClienteId && numero.equals(((ClienteId) o).numero) && filial.equals(((ClienteId) o).filial);
        }

        @Override
        public int hashCode() {
            return numero.hashCode();
        }
    }

    @Embeddable
    public static class Endereco {
        /**
         * Expected to stay hidden, with fieldPath "endereco." when built through ClienteResumo.
         */
        @FilterConfig
        String bairro;
    }

    @FilterConfig(label = "Nome", condition = FilterCondition.CONTENHA, order = 1)
    String nome;
    // Stored as a date without a time, matching the java.sql.Date values the constructor parses.
    @Temporal(TemporalType.DATE)
    @FilterConfig(inputType = FilterInputType.CALENDAR, condition = FilterCondition.MAIOR_IGUAL, order = 2)
    Date cadastro;
    @FilterConfig(inputType = FilterInputType.SELECT_ONE_MENU, order = 4)
    @FilterConfigEnum
    Situacao situacao;
    // A left join keeps clients without a city in the results; the tests expect the join text
    // "LEFT JOIN  c.cidade".
    @ManyToOne
    @FilterConfigJoin(type = FilterJoinType.LEFT)
    @FilterConfig(inputType = FilterInputType.AUTO_COMPLETE, order = 6)
    @FilterConfigSelect(query = "SELECT x FROM Cidade x WHERE LOWER(x.nome) LIKE LOWER(:param) ORDER BY x.nome")
    Cidade cidade;
    // Both embedded objects start non-null, so the constructor can set their fields directly.
    @EmbeddedId
    ClienteId id = new ClienteId();
    @Embedded
    Endereco endereco = new Endereco();
    Integer idade;

    public Cliente() {
    }

    // cadastro must be in yyyy-[m]m-[d]d form, as java.sql.Date.valueOf parses it; any other text
    // throws IllegalArgumentException.
    Cliente(long numero, String filial, String nome, int idade, Situacao situacao, String cadastro, Cidade cidade) {
        this.id.numero = numero;
        this.id.filial = filial;
        this.nome = nome;
        this.idade = idade;
        this.situacao = situacao;
        this.cadastro = java.sql.Date.valueOf(cadastro);
        this.cidade = cidade;
        // Every client gets the same bairro, "Centro".
        this.endereco.bairro = "Centro";
    }
}
